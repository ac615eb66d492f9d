/*
 * Checks the "my items" list and the scan tab's grid of owned items against the server store. The
 * first test adds transfer history to the store, opens the list from the mine tab, switches it
 * from claimed to transferred items, and follows a row into NewAuthActivity. The second test
 * checks that the grid's first cell opens the same kind of record, and that an account with no
 * items shows the empty view on both lists. row() reads a row's title by adapter position, where
 * position 0 is the list's header.
 */
package link.swell.android.auth;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.auth.activity.NewAuthActivity;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.mine.activity.MyProdActivity;
import link.swell.server.Store;

import static link.swell.android.auth.ClaimTest.text;
import static link.swell.android.auth.AuthSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: my items, claimed and transferred, each opening its record. */
public class MyProdTest extends AppTestCase {

    /**
     * Adapter position 0 is the header, so data rows start at 1. The holder exists only once laid
     * out, which is why each read comes after settle().
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void myItemsListTheClaimedAndTheTransferredAndOpenTheirRecord() throws Exception {
        Store.User shop = signInAs("13900000000");
        // Eight older hand-overs of the coat, and back: eleven transferred, more than ten.
        Store.Chip coat = server.store.chips.get("04a1c2e3f40005");
        Store.User bob = coat.current().user;
        // Each pass hands the coat to the shop and back to its holder, with timestamps rising by
        // two per pass so the records keep their order. Eight passes bring the shop's transferred
        // count to the eleven checked below.
        for (int i = 0; i < 8; i++) {
            server.store.possess(coat, shop, 1000000000000L + 2 * i);
            server.store.possess(coat, bob, 1000000000001L + 2 * i);
        }
        HomeActivity home = launch(HomeActivity.class);
        settle();
        ((RadioButton) home.findViewById(R.id.rb_mine)).performClick();
        settle();
        home.findViewById(R.id.myProdLayout).performClick();
        MyProdActivity mine = (MyProdActivity) follow(home);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        TextView count = mine.findViewById(R.id.tvResult);
        waitFor("the claimed items", () -> "共2件".equals(count.getText().toString()));
        settle();
        // Three adapter items: one header plus the two claimed rows that "共2件" announces.
        assertEquals("the head and two rows", 3, list.getAdapter().getItemCount());
        assertEquals("NOVA Collab Hoodie", row(list, 1));
        assertEquals("NOVA Runner One", row(list, 2));

        // tv_right switches the list to transferred items. The count label is reused, so waiting
        // for "共11件" marks that the new page has arrived.
        mine.findViewById(R.id.tv_right).performClick();
        waitFor("the transferred items", () -> "共11件".equals(count.getText().toString()));
        settle();
        assertEquals("LUMEN Wool Coat", row(list, 1));
        assertFalse(shown(mine.findViewById(R.id.tvEmpty)));

        // The first transferred row opens NewAuthActivity for that vid, whose record title names
        // its owner.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(mine).peekNextStartedActivity();
        assertEquals("04a1c2e3f40003", open.getStringExtra("vid"));
        NewAuthActivity auth = (NewAuthActivity) follow(mine);
        waitFor("the record", () -> "这是 alice2019 的物品".equals(text(auth, R.id.title_text)));
    }

    @Test
    public void theScanTabGridShowsMyItemsAndNoItemsShowsEmpty() throws Exception {
        signInAs("13800000001");
        HomeActivity home = launch(HomeActivity.class);
        TextView claimed = home.findViewById(R.id.claimedNum);
        // The "全部2" count confirms that the grid has loaded this user's two items before its first
        // cell is clicked.
        waitFor("the grid", () -> "全部2".equals(claimed.getText().toString()));
        settle();
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NewAuthActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("04a1c2e3f40003", open.getStringExtra("vid"));

        // An account with no items: the empty view shows and the count label is hidden. topRight
        // switches to the other list, which is also empty.
        signInAs("carol@example.com");
        Activity mine = launch(MyProdActivity.class);
        waitFor("the empty list", () -> shown(mine.findViewById(R.id.tvEmpty)));
        assertFalse(shown(mine.findViewById(R.id.tvResult)));
        mine.findViewById(R.id.topRight).performClick();
        settle();
        assertTrue(shown(mine.findViewById(R.id.tvEmpty)));
    }
}
