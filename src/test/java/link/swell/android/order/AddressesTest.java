/*
 * Tests the shipping-address screens end to end against the fake server store: an empty select
 * list, the edit screen's validation toasts, the country-code picker returned by result, the
 * region dialog's province, city and district lists and its overseas list, and set-default, edit
 * and delete in the manage screen. Each step acts on the UI and then checks both the screen and
 * the rows saved in server.store, using waitFor where a server reply must arrive. The address,
 * rowOf and textIn helpers read a stored address by id, a bound list row and a text inside a row.
 */
package link.swell.android.order;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import link.swell.android.R;
import link.swell.android.login.activity.CountryCodeActivity;
import link.swell.android.mine.activity.AddressEditActivity;
import link.swell.android.mine.activity.AddressManageActivity;
import link.swell.android.mine.activity.AddressSelectActivity;
import link.swell.android.widget.dialog.ChooseAddressDialog;
import link.swell.server.Store;

import static link.swell.android.order.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: add, edit, set as default and delete shipping addresses. */
public class AddressesTest extends OrderSupport {

    @Test
    public void theFirstAddressIsAddedWithTheRegionPickerAndACountryCodeAndBecomesTheDefault() throws Exception {
        Store.User alice = signInAs("13800000001");
        // The select screen is built through a controller so that pause and resume can reload its
        // list after the new address is saved.
        ActivityController<AddressSelectActivity> selectController = Robolectric.buildActivity(AddressSelectActivity.class,
                new Intent(app, AddressSelectActivity.class)).setup();
        AddressSelectActivity select = selectController.get();
        settle();
        // A newly signed-in user starts with no addresses, so the list is empty.
        assertEquals(0, count(select.<RecyclerView>findViewById(R.id.recyclerView)));
        click(select, R.id.addAddress);
        AddressEditActivity edit = next(select, AddressEditActivity.class);
        assertEquals("添加新地址", text(edit, R.id.title_text));

        // Saving a blank form stops at the consignee check first.
        click(edit, R.id.title_right);
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        edit.<EditText>findViewById(R.id.name).setText("韩梅梅");
        edit.<EditText>findViewById(R.id.mobile).setText("61234567");
        edit.<EditText>findViewById(R.id.detail).setText("科技园 1 号");
        // With name, mobile and detail filled but no region, the next check asks for the region,
        // so validation runs name before region.
        click(edit, R.id.title_right);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        click(edit, R.id.countryCode);
        Intent pickCode = started(edit);
        // The code picker runs as its own activity; receiveResult hands its result back by hand,
        // since Robolectric does not deliver results between activities on its own.
        CountryCodeActivity codes = launch(CountryCodeActivity.class, pickCode);
        tapRow(codes.findViewById(R.id.recyclerView), 1);
        assertTrue(codes.isFinishing());
        shadowOf(edit).receiveResult(pickCode, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
        assertEquals("+852", text(edit, R.id.countryCode));

        // Each level of the region dialog loads from the server, hence the waits on row counts of
        // 4, 2 and 2; tapping a district closes the dialog and joins the three names with two
        // spaces.
        click(edit, R.id.district);
        Dialog regions = latestDialog();
        assertTrue(regions instanceof ChooseAddressDialog);
        RecyclerView provinces = regions.findViewById(R.id.provinceRecyclerView);
        waitFor("the provinces", () -> count(provinces) == 4);
        tapRow(provinces, 1);
        RecyclerView cities = regions.findViewById(R.id.cityRecyclerView);
        waitFor("the cities", () -> count(cities) == 2);
        tapRow(cities, 1);
        RecyclerView areas = regions.findViewById(R.id.districtRecyclerView);
        waitFor("the districts", () -> count(areas) == 2);
        tapRow(areas, 1);
        assertFalse(regions.isShowing());
        assertEquals("广东省  深圳市  南山区", text(edit, R.id.district));

        // The saved row takes the picked code and region ids, and as the user's first address it
        // is stored with isDefault 1 without being asked.
        click(edit, R.id.title_right);
        waitFor("the save", edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<Store.Address> saved = server.store.addressesOf(alice);
        assertEquals(1, saved.size());
        Store.Address a = saved.get(0);
        assertEquals("韩梅梅", a.consigneeName);
        assertEquals("+852", a.mobileCode);
        assertEquals(Long.valueOf(440000), a.provinceId);
        assertEquals(Long.valueOf(440300), a.cityId);
        assertEquals(Long.valueOf(440305), a.areaId);
        assertEquals(100000, a.countryId);
        assertEquals(Integer.valueOf(1), a.isDefault);

        // After the reload the list row joins the region with single spaces followed by the
        // detail, unlike the edit screen's double-spaced text.
        selectController.pause().resume();
        waitFor("the new address", () -> count(select.<RecyclerView>findViewById(R.id.recyclerView)) == 1);
        View row = rowOf(select, 0);
        assertEquals(java.util.Arrays.asList("韩梅梅", "61234567", "默认", "广东省 深圳市 南山区 科技园 1 号"), texts(row));
    }

    @Test
    public void managingSetsTheDefaultEditsAnAddressToOverseasAndDeletesOne() throws Exception {
        Store.User alice = signInAs("13800000001");
        // The first address added is the default, which is why row 0 starts checked.
        long home = addBeijingAddress(alice, "张三", "建国路 88 号");
        long office = addBeijingAddress(alice, "李雷", "望京街 10 号");
        AddressSelectActivity select = launch(AddressSelectActivity.class);
        click(select, R.id.title_right);
        ActivityController<AddressManageActivity> controller = Robolectric.buildActivity(AddressManageActivity.class, started(select)).setup();
        AddressManageActivity manage = controller.get();
        RecyclerView rows = manage.findViewById(R.id.recyclerView);
        waitFor("the addresses", () -> count(rows) == 2);
        assertEquals("张三", textIn(rowOf(manage, 0), R.id.name));
        assertTrue(rowOf(manage, 0).<CheckBox>findViewById(R.id.checkbox).isChecked());

        // Setting row 1 as default moves the check in the list and flips both isDefault flags in
        // the store.
        tapInRow(rows, 1, R.id.setDefault);
        waitFor("the new default", () -> rowOf(manage, 1).<CheckBox>findViewById(R.id.checkbox).isChecked());
        assertFalse(rowOf(manage, 0).<CheckBox>findViewById(R.id.checkbox).isChecked());
        assertEquals(Integer.valueOf(1), address(alice, office).isDefault);
        assertEquals(Integer.valueOf(0), address(alice, home).isDefault);

        // The edit screen opens prefilled from the chosen row and titled for editing.
        tapInRow(rows, 1, R.id.edit);
        AddressEditActivity edit = next(manage, AddressEditActivity.class);
        assertEquals("编辑收货地址", text(edit, R.id.title_text));
        assertEquals("李雷", text(edit, R.id.name));
        assertEquals("北京市 北京市 朝阳区", text(edit, R.id.district));
        click(edit, R.id.district);
        Dialog regions = latestDialog();
        // The overseas switch replaces the region lists with hot countries; picking one fills the
        // district with the country name alone.
        regions.findViewById(R.id.overSeas).performClick();
        RecyclerView hot = regions.findViewById(R.id.hotCountryRecyclerView);
        waitFor("the hot countries", () -> count(hot) == 4);
        tapRow(hot, 1);
        assertEquals("日本", text(edit, R.id.district));
        edit.<EditText>findViewById(R.id.detail).setText("東京都港区 1-1");
        click(edit, R.id.title_right);
        waitFor("the update", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The overseas save stores the ids checked here with no city, keeps the address as
        // default, and the store's overseas check reports it as abroad.
        Store.Address abroad = address(alice, office);
        assertEquals(Long.valueOf(402000), abroad.provinceId);
        assertEquals(400000, abroad.countryId);
        assertNull(abroad.cityId);
        assertEquals("東京都港区 1-1", abroad.address);
        assertEquals(Integer.valueOf(1), abroad.isDefault);
        assertTrue(server.store.overseas(abroad));

        controller.pause().resume();
        // After the reload the edited default address is listed first, so row 1 is now the other
        // address, and deleting it leaves only the edited one.
        waitFor("the edited address", () -> textIn(rowOf(manage, 0), R.id.district_detail).startsWith("日本"));
        tapInRow(rows, 1, R.id.delete);
        waitFor("the deletion", () -> count(rows) == 1);
        assertEquals(1, server.store.addressesOf(alice).size());
        assertEquals("李雷", server.store.addressesOf(alice).get(0).consigneeName);
    }

    /**
     * Searches the user's stored addresses by id; a missing id throws AssertionError so the test
     * fails with the id in its message.
     */
    private static Store.Address address(Store.User user, long id) {
        for (Store.Address a : server.store.addressesOf(user)) if (a.id == id) return a;
        throw new AssertionError("no address " + id);
    }

    private static View rowOf(android.app.Activity list, int position) throws Exception {
        // Settling first lets pending layout bind the holders, since an unbound position would
        // give a null holder.
        settle();
        return list.<RecyclerView>findViewById(R.id.recyclerView).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String textIn(View view, int id) {
        // Casts to TextView, so an id that is not a text view fails with ClassCastException.
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }
}
