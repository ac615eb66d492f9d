/*
 * Generic response wrapper: success flag, code, two message strings and a payload of type T.
 */
package link.swell.android.bean;

public class BaseBean<T> {
    public boolean success;
    public int code;
    public String msg;
    public String msgEng;
    public T data;
}
