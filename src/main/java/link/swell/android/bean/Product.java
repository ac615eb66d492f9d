/*
 * Item line with name, price, quantity, size and picture; price and quantity are strings.
 */
package link.swell.android.bean;

public class Product {
   public String name;//商品名字
   public String price;//商品单价
   public String quantity;//数量
   public String size;//尺寸
   public String nameEng;
   public String pictureUrl;
}
