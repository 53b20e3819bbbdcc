/*
 * Each dialog test shows a ConfirmDialog in a resumed FragmentActivity and idles the main looper
 * so the fragment is attached before its views are read. It idles again after a click so the
 * dismissal completes. The refresh test builds a SmartRefreshLayout with CommonHeader in code and
 * walks it through a start, a refused second start, a failed finish and the return to the idle
 * state.
 */
package com.bi.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.smartrefreshlayout.CommonHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The shared confirm dialog and the refresh layout with the app's header, in a screen. */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogAndRefreshTest {

    /**
     * Static so the static listener class can reach it; the confirm test resets it before use.
     */
    static final AtomicInteger confirmed = new AtomicInteger();

    static class CountingConfirm extends ConfirmDialog.Builder.ConfirmListener {
        @Override
        public void onConfirm() {
            confirmed.incrementAndGet();
        }

        /**
         * The listener is Parcelable but holds no state, so there is nothing to write.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    private FragmentActivity screen() {
        // setup() runs create, start and resume, so the dialog's fragment transaction can commit.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private ConfirmDialog show(FragmentActivity activity, ConfirmDialog.Builder builder) {
        ConfirmDialog dialog = builder.build();
        dialog.showInActivity(activity);
        // Runs the posted transaction, so getView is no longer null.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void confirmDialogShowsItsTextAndConfirms() {
        FragmentActivity activity = screen();
        confirmed.set(0);
        AtomicInteger dismissed = new AtomicInteger();
        ConfirmDialog dialog = show(activity, new ConfirmDialog.Builder()
                .title("Delete?").content("It goes for good").confirmText("Yes")
                .confirmListener(new CountingConfirm()));
        // Set after showing; the dismiss count proves that a confirm click also closes the dialog.
        dialog.setDismissListener(dismissed::incrementAndGet);
        View root = dialog.getView();
        assertEquals("Delete?", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("It goes for good", ((TextView) root.findViewById(R.id.tv_content)).getText().toString());
        root.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed.get());
        assertEquals(1, dismissed.get());
        // The fragment is gone from its "confirm_dialog" tag once the dialog is dismissed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("confirm_dialog"));
    }

    @Test
    public void hiddenButtonsAndEmptyTextsAreNotShown() {
        ConfirmDialog dialog = show(screen(), new ConfirmDialog.Builder().content("Just so").hideCancel(true));
        View root = dialog.getView();
        assertEquals(View.GONE, root.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.divider).getVisibility());
        // No title was given, so the title view is hidden rather than left empty.
        assertEquals(View.GONE, root.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_confirm).getVisibility());
    }

    @Test
    public void refreshLayoutRefreshesAndShowsTheResultInTheHeader() {
        FragmentActivity activity = screen();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        CommonHeader header = new CommonHeader(activity);
        layout.setRefreshHeader(header);
        AtomicInteger refreshed = new AtomicInteger();
        layout.setOnRefreshListener(l -> refreshed.incrementAndGet());
        activity.setContentView(layout);
        TextView hint = header.findViewById(R.id.refresh_hint);

        // autoRefresh returns true when it starts, and it calls the listener at once, before any
        // looper idle.
        assertTrue(layout.autoRefresh());
        assertEquals(1, refreshed.get());
        assertEquals(RefreshState.Refreshing, layout.getState());
        assertEquals("正在刷新", hint.getText().toString());
        // While a refresh is running, a second autoRefresh is refused.
        assertFalse(layout.autoRefresh());

        layout.finishRefresh(false);
        // A failed finish puts the failure text in the header and hides its circle.
        assertEquals("刷新失败", hint.getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.refresh_circle).getVisibility());
        // The 500 ms let the delayed finish steps run, so the layout returns to None and a refresh
        // can start again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(RefreshState.None, layout.getState());
        assertTrue(layout.autoRefresh());
    }
}
