/*
 * Starts the branch-bank search screen with a logged-in merchant and checks that branches load
 * from the server for the given bank and city, that typing in the search box narrows the list, and
 * that tapping a row finishes the screen with the chosen branch as its result. A second test
 * checks that cancel closes the screen.
 */
package com.galbevo.auth;

import static com.galbevo.auth.AuthHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.auth.ui.BranchBankActivity;
import com.galbevo.commonbusiness.entity.BranchBankInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search the branches of the card's bank and hand the chosen one back. */
@RunWith(RobolectricTestRunner.class)
public class BranchBankActivityTest {

    @After
    public void settle() {
        AuthHost.settle();
    }

    @Test
    public void searchAndPickABranch() {
        AuthHost.login(AuthHost.server(), AuthHost.NEW);
        // bankId and cityCode choose which branches the server returns; cityCode goes in as a
        // long.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BranchBankActivity.class)
                .putExtra("bankId", "102").putExtra("cityCode", 440300L);
        BranchBankActivity screen = AuthHost.start(BranchBankActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.rvList);
        // The list loads over HTTP on io threads, so waitFor idles the main looper until rows
        // arrive.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // the bank's two Shenzhen branches; its Guangzhou one is in another city
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.etSearchMsg)).setText("南山");
        // The filter applies without a wait: the count is already 1 once setText returns.
        assertEquals(1, list.getAdapter().getItemCount());

        // Measuring and laying out give the RecyclerView real bounds so it binds view holders;
        // without this findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen branch comes back as a Serializable extra under "branchBank".
        BranchBankInfo chosen = (BranchBankInfo) shadowOf(screen).getResultIntent().getSerializableExtra("branchBank");
        assertEquals("102584000022", chosen.getZbankCode());
    }

    @Test
    public void cancelLeavesTheSearch() {
        AuthHost.login(AuthHost.server(), AuthHost.NEW);
        // No extras are passed here; cancel must still close the screen.
        BranchBankActivity screen = AuthHost.start(BranchBankActivity.class, new Intent(RuntimeEnvironment.getApplication(), BranchBankActivity.class));
        AuthHost.tap(screen.findViewById(R.id.tvCancel));
        assertTrue(screen.isFinishing());
    }
}
