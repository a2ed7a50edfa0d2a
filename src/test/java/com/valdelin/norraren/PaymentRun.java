package com.valdelin.norraren;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * Ways into the bill and payment screens for the tests (after {@link AppRun#login()}), and reading
 * what they show: dialogs, list rows, the swipe that refreshes a list.
 */
final class PaymentRun {

    private PaymentRun() {
    }

    /** The drawer's "Pay Bill": the Inbox on its payments tab, which opens the bill payment. */
    static Payment_Fragment openPayment(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.pay_draw, 0);
        return shownChild("the bill payment", () -> paymentInbox(main), "paymentdialog");
    }

    /** The Inbox from the drawer's "Orders" entry (no dialog), turned to its payments tab. */
    static PaymentInbox openPaymentsTab(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.placeOrders, 0);
        AppRun.waitFor("the Inbox", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeTabFragment
                && main.getSupportFragmentManager().findFragmentById(R.id.frame).isResumed());
        HomeTabFragment home = (HomeTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
        TabLayout.Tab payments = home.tabLayout.getTabAt(1);
        assertTrue("the payments tab", "Payments".contentEquals(payments.getText()));
        payments.select();
        AppRun.waitFor("the payments tab", () -> paymentInbox(main) != null && paymentInbox(main).isResumed());
        return paymentInbox(main);
    }

    static PaymentInbox paymentInbox(MainActivity main) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        if (!(home instanceof HomeTabFragment)) return null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof PaymentInbox) return (PaymentInbox) f;
        }
        return null;
    }

    interface Parent {
        Fragment get();
    }

    /** The dialog fragment shown under tag in the parent's child fragment manager, once resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shownChild(String what, Parent parent, String tag) {
        Fragment[] child = new Fragment[1];
        AppRun.waitFor(what, () -> {
            Fragment p = parent.get();
            child[0] = p == null ? null : p.getChildFragmentManager().findFragmentByTag(tag);
            return child[0] != null && child[0].isResumed() && child[0].getView() != null;
        });
        return (T) child[0];
    }

    /** The page of a CardTabFragment (CreditCardtInbox or EFTInbox), once its list has loaded. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(CardTabFragment tabs, Class<T> type) {
        Fragment[] page = new Fragment[1];
        AppRun.waitFor(type.getSimpleName(), () -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) page[0] = f;
            }
            return page[0] != null && rows(page[0].getView().findViewById(R.id.recycler_viewpay)).size() > 0;
        });
        return (T) page[0];
    }

    /** The latest dialog, once it shows and holds the view viewId. */
    static Dialog dialogWith(String what, int viewId) {
        Dialog[] d = new Dialog[1];
        AppRun.waitFor(what, () -> {
            d[0] = ShadowDialog.getLatestDialog();
            return d[0] != null && d[0].isShowing() && d[0].findViewById(viewId) != null;
        });
        return d[0];
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows a list shows on screen, in order. */
    static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        if (list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return rows;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) rows.add(holder.itemView);
        }
        return rows;
    }

    /** The row whose view id shows text, scrolled into view, or null. */
    static View row(RecyclerView list, int id, String text) {
        if (list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                holder = list.findViewHolderForAdapterPosition(i);
            }
            if (holder != null && text(holder.itemView, id).equals(text)) return holder.itemView;
        }
        return null;
    }

    /** A pull on the list: the swipe container tells its listener, as the gesture does. */
    static void swipe(SwipeRefreshLayout container) {
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            container.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(container)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
