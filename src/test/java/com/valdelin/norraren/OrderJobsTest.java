/*
 * Runs each order path of the Inbox's orders tab from a fresh login. It covers refreshing the
 * cached recent orders, then manual, automatic, budget and prepaid orders through
 * PlaceOrderFragment's pages. It also covers the not-allowed case that opens the bill payment, and
 * an edited delivery address. seed is called before login with a plan field and value, and the
 * dialog then shows that plan's pages. OrderRun moves through the pages with page and next and
 * reads views with text. closeAndSeeInList closes the final dialog and waits for the order number
 * in the list.
 */
package com.valdelin.norraren;

import static com.valdelin.norraren.OrderRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.DB.OrderDatabaseHelper;
import com.Model.Ordersdata;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order jobs of the Inbox's orders tab, each from the login on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppTest {

    @Test
    public void recentOrdersAreCachedAndTheSwipeShowsANewOne() throws Exception {
        MainActivity main = AppRun.login();
        OrderRecent recent = OrderRun.openOrders(main);
        List<String> cached = new ArrayList<>();
        for (Ordersdata order : new OrderDatabaseHelper(main).getAllOrders()) {
            cached.add(order.orderId);
        }
        // Every shown order must be in the local database, and 70231 must be there too, so the
        // list is backed by the cache that the load fills.
        assertTrue(cached.containsAll(OrderRun.shownIds(recent)) && cached.contains("70231"));

        // An order placed elsewhere meanwhile, through the server's own post.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The order is posted straight to the server, not through the app, so only the refresh can
        // bring it in. The delivery date is tomorrow in MM/dd/yyyy form.
        String reply = OrderRun.rest("PostOrderDataJson", "{\"Userid\":\"4117\",\"productid\":\"2\",\"totalgallons\":\"150\","
                + "\"paymentmode\":\"3\",\"deliverydate\":\"" + String.format("%1$tm/%1$td/%1$tY", tomorrow) + "\"}");
        String id = OrderRun.number(reply);

        // The swipe: the refresh listener that OrderRecent gives its SwipeRefreshLayout (the layout
        // calls it at the end of the pull's animation, which Robolectric does not draw).
        SwipeRefreshLayout swipe = recent.getView().findViewById(R.id.swipeContainerord);
        // Reflection reads the private mListener field, so this step depends on that field's name
        // inside SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first as a pull would, so the final isRefreshing check proves the
        // listener's work turned it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppRun.waitFor("the new order on top", () -> {
            List<String> ids = OrderRun.shownIds(recent);
            return !ids.isEmpty() && ids.get(0).equals(id);
        });
        // The new order must be first both on screen and in the database, so the refresh puts it
        // at the top of the cache.
        assertEquals(id, new OrderDatabaseHelper(main).getAllOrders().get(0).orderId);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void manualOrderPaidByASavedCardShowsInTheList() {
        MainActivity main = AppRun.login();
        OrderRecent recent = OrderRun.openOrders(main);
        PlaceOrderFragment dialog = OrderRun.placeOrder(recent);

        Order_place place = OrderRun.page(dialog, Order_place.class);
        OrderRun.fillOrder(main, place, "120");
        // The chosen delivery date is read before leaving the page, to be found again in the
        // summary and in the success message.
        String day = text(place.getView(), R.id.del_date_text);
        OrderRun.next(dialog, place.getView().findViewById(R.id.confirmbutton));

        Paybyorder pay = OrderRun.page(dialog, Paybyorder.class);
        // Row 2 of the saved-card spinner is the card the summary names as ending 1111.
        OrderRun.select(pay.getView(), R.id.o_selecetcard, 2);
        OrderRun.next(dialog, pay.getView().findViewById(R.id.o_confirmbutton));

        Summary_order summary = OrderRun.page(dialog, Summary_order.class);
        View s = summary.getView();
        assertEquals("120", text(s, R.id.gallons_text));
        assertEquals(day, text(s, R.id.deldate_text));
        assertEquals("Credit Card ending 1111", text(s, R.id.payby_text));
        AppRun.tap(s.findViewById(R.id.confirmbuttonsummary));

        CustomDialogsuccess done = OrderRun.dialog(CustomDialogsuccess.class);
        String message = text(done.getWindow().getDecorView(), R.id.comment_dlg_succ);
        assertTrue(message, message.contains("has been placed for delivery on " + day));
        OrderRun.closeAndSeeInList(recent, done.findViewById(R.id.yes_but_succ), OrderRun.number(message));
    }

    @Test
    public void automaticRefillOrdersTheRefillVolume() {
        // With isauto set, the first page is PlaceOrderAuto instead of Order_place.
        seed("plan", "isauto", "1");
        MainActivity main = AppRun.login();
        OrderRecent recent = OrderRun.openOrders(main);
        PlaceOrderFragment dialog = OrderRun.placeOrder(recent);

        PlaceOrderAuto auto = OrderRun.page(dialog, PlaceOrderAuto.class);
        assertEquals("Automatic refill tops up your tank to full.", text(auto.getView(), R.id.label_fuel));
        OrderRun.select(auto.getView(), R.id.editText3, 1);
        OrderRun.next(dialog, auto.getView().findViewById(R.id.confirmbutton));

        Paybyorder pay = OrderRun.page(dialog, Paybyorder.class);
        OrderRun.select(pay.getView(), R.id.o_spinner4_cardtype, 3);
        OrderRun.next(dialog, pay.getView().findViewById(R.id.confirmbutton_pay2));

        Summary_order summary = OrderRun.page(dialog, Summary_order.class);
        // The summary shows 200 gallons with Refill as the amount, rather than a typed number.
        assertEquals("200", text(summary.getView(), R.id.gallons_text));
        assertEquals("Refill", text(summary.getView(), R.id.fueltoral_text));
        assertEquals("Pay Later", text(summary.getView(), R.id.payby_text));
        AppRun.tap(summary.getView().findViewById(R.id.confirmbuttonsummary));

        CustomDialogsuccess done = OrderRun.dialog(CustomDialogsuccess.class);
        OrderRun.closeAndSeeInList(recent, done.findViewById(R.id.yes_but_succ),
                OrderRun.number(text(done.getWindow().getDecorView(), R.id.comment_dlg_succ)));
    }

    @Test
    public void orderingNotAllowedOpensTheBillPayment() throws Exception {
        seed("plan", "orderallow", "0");
        MainActivity main = AppRun.login();
        PlaceOrderFragment dialog = OrderRun.placeOrder(OrderRun.openOrders(main));

        PlaceOrderNotAllowed notAllowed = OrderRun.page(dialog, PlaceOrderNotAllowed.class);
        assertEquals("Ordering is on hold for this account until the balance is paid.",
                text(notAllowed.getView(), R.id.notallowed_text));
        AppRun.tap(notAllowed.getView().findViewById(R.id.confirmbutton_notallowed));

        // A one-element array lets the lambda hand back the fragment it found, since a captured
        // local must be effectively final.
        Payment_Fragment[] bill = new Payment_Fragment[1];
        AppRun.waitFor("the bill payment", () -> {
            bill[0] = (Payment_Fragment) notAllowed.getChildFragmentManager().findFragmentByTag("paymentdialog");
            return bill[0] != null && bill[0].isResumed();
        });
        // The amount due comes from the server's own GetUserPayBillV1 reply for the account, so
        // the check holds whatever the balance is.
        String due = com.google.gson.JsonParser.parseString(OrderRun.rest("GetUserPayBillV1/4117", null))
                .getAsJsonArray().get(0).getAsJsonObject().get("payamount").getAsString();
        assertEquals(due, text(bill[0].getView(), R.id.payamt));
    }

    @Test
    public void prepaidOrderByCardIsChargedThroughTheGateway() {
        // With isprepay set, the summary's button becomes Continue to Payment and leads to
        // PrepayPaybyorder.
        seed("plan", "isprepay", "1");
        MainActivity main = AppRun.login();
        OrderRecent recent = OrderRun.openOrders(main);
        PrepayPaybyorder prepay = prepaidOrder(main, recent);

        OrderRun.select(prepay.getView(), R.id.o_selecetcard, 2);
        AppRun.tap(prepay.getView().findViewById(R.id.o_confirmbutton));

        CustomDialogpaysucessfailprepay done = OrderRun.dialog(CustomDialogpaysucessfailprepay.class);
        View d = done.getWindow().getDecorView();
        assertEquals("Your order has been placed and paid.", text(d, R.id.comment_dlg_succ_pay));
        assertEquals("$454.80", text(d, R.id.totalamountsucc));
        // A card charged through the gateway gets an all-digit transaction id. The EFT path below
        // gets one starting with "EFT".
        assertTrue(text(d, R.id.tansid), text(d, R.id.tansid).matches("\\d+"));
        OrderRun.closeAndSeeInList(recent, done.findViewById(R.id.yes_but_succ_payment), text(d, R.id.ticketid));
    }

    @Test
    public void prepaidOrderByEftIsPostedWithoutTheGateway() {
        seed("plan", "isprepay", "1");
        MainActivity main = AppRun.login();
        OrderRecent recent = OrderRun.openOrders(main);
        PrepayPaybyorder prepay = prepaidOrder(main, recent);

        // Type 2 switches the payment to a bank account, whose row 2 is then chosen. A different
        // confirm button posts it.
        OrderRun.select(prepay.getView(), R.id.o_spinner4_cardtype, 2);
        OrderRun.select(prepay.getView(), R.id.o_selecetaccount, 2);
        AppRun.tap(prepay.getView().findViewById(R.id.o_confirmbutton_pay1));

        CustomDialogpaysucessfailprepay done = OrderRun.dialog(CustomDialogpaysucessfailprepay.class);
        View d = done.getWindow().getDecorView();
        assertTrue(text(d, R.id.tansid), text(d, R.id.tansid).startsWith("EFT"));
        assertEquals("$454.80", text(d, R.id.totalamountsucc));
        OrderRun.closeAndSeeInList(recent, done.findViewById(R.id.yes_but_succ_payment), text(d, R.id.ticketid));
    }

    /** Order_place and the summary of a prepaid order: "Continue to Payment" opens PrepayPaybyorder. */
    private PrepayPaybyorder prepaidOrder(MainActivity main, OrderRecent recent) {
        PlaceOrderFragment dialog = OrderRun.placeOrder(recent);
        Order_place place = OrderRun.page(dialog, Order_place.class);
        OrderRun.fillOrder(main, place, "120");
        OrderRun.next(dialog, place.getView().findViewById(R.id.confirmbutton));
        Summary_order summary = OrderRun.page(dialog, Summary_order.class);
        assertEquals("Prepay Payment", text(summary.getView(), R.id.payby_text));
        assertEquals("Continue to Payment", text(summary.getView(), R.id.confirmbuttonsummary));
        OrderRun.next(dialog, summary.getView().findViewById(R.id.confirmbuttonsummary));
        PrepayPaybyorder prepay = OrderRun.page(dialog, PrepayPaybyorder.class);
        assertEquals("$454.80", text(prepay.getView(), R.id.o_text_total));
        return prepay;
    }

    @Test
    public void budgetOrderIsPostedFromTheSummary() {
        seed("plan", "isBudget", "Y");
        MainActivity main = AppRun.login();
        OrderRecent recent = OrderRun.openOrders(main);
        PlaceOrderFragment dialog = OrderRun.placeOrder(recent);
        // A budget plan gives the dialog two pages, and the order moves from Order_place straight
        // to Summary_order.
        assertEquals(2, PlaceOrderFragment.OD.getCount());

        Order_place place = OrderRun.page(dialog, Order_place.class);
        OrderRun.fillOrder(main, place, "300");
        OrderRun.next(dialog, place.getView().findViewById(R.id.confirmbutton));
        Summary_order summary = OrderRun.page(dialog, Summary_order.class);
        assertEquals("Budget Payment", text(summary.getView(), R.id.payby_text));
        AppRun.tap(summary.getView().findViewById(R.id.confirmbuttonsummary));

        CustomDialogsuccess done = OrderRun.dialog(CustomDialogsuccess.class);
        OrderRun.closeAndSeeInList(recent, done.findViewById(R.id.yes_but_succ),
                OrderRun.number(text(done.getWindow().getDecorView(), R.id.comment_dlg_succ)));
    }

    @Test
    public void editedDeliveryAddressIsPostedWithTheOrder() {
        MainActivity main = AppRun.login();
        OrderRecent recent = OrderRun.openOrders(main);
        View s = OrderRun.toSummary(main, OrderRun.placeOrder(recent), "150");
        // The summary must show the street on one line and city, state and zip on the other, and
        // the address dialog must be closed.
        CustomDialogaddress edit = OrderRun.editAddress(s, "27 Lark Street", "Albany", "NY", "12210");
        assertFalse(edit.isShowing());
        assertEquals("27 Lark Street", text(s, R.id.deladdress));
        assertEquals("Albany, NY 12210", text(s, R.id.zipcode_d));
        AppRun.tap(s.findViewById(R.id.confirmbuttonsummary));

        CustomDialogsuccess done = OrderRun.dialog(CustomDialogsuccess.class);
        OrderRun.closeAndSeeInList(recent, done.findViewById(R.id.yes_but_succ),
                OrderRun.number(text(done.getWindow().getDecorView(), R.id.comment_dlg_succ)));
        RecyclerView list = recent.getView().findViewById(R.id.recycler_vieword);
        // The first row describes the new order with the edited address, so the address reached
        // the server with the order.
        assertEquals("Scheduled for delivery to 27 Lark Street, Albany, NY 12210", text(list.getChildAt(0), R.id.orddesc));
    }

    @Test
    public void prepaidOrderTabsNameTheirPages() {
        seed("plan", "isprepay", "1");
        MainActivity main = AppRun.login();
        OrderRun.placeOrder(OrderRun.openOrders(main));
        // Order_place, Summary_order, PrepayPaybyorder
        assertEquals("Done", String.valueOf(PlaceOrderFragment.tabLayout.getTabAt(1).getText()));
        assertEquals("Pay by", String.valueOf(PlaceOrderFragment.tabLayout.getTabAt(2).getText()));
    }

    @Test
    public void aSecondTapOnTheBillButtonBeforeTheAnswerOpensNoCrash() {
        seed("plan", "orderallow", "0");
        MainActivity main = AppRun.login();
        PlaceOrderFragment dialog = OrderRun.placeOrder(OrderRun.openOrders(main));
        PlaceOrderNotAllowed notAllowed = OrderRun.page(dialog, PlaceOrderNotAllowed.class);
        View pay = notAllowed.getView().findViewById(R.id.confirmbutton_notallowed);
        // Two clicks before any answer start two requests. The wait passes once both resulting
        // Payment_Fragments are resumed, so the second answer's fragment is added without a crash.
        pay.performClick();
        pay.performClick();
        AppRun.waitFor("both answers", () -> {
            int shown = 0;
            for (android.support.v4.app.Fragment f : notAllowed.getChildFragmentManager().getFragments()) {
                if (f instanceof Payment_Fragment && f.isResumed()) shown++;
            }
            return shown == 2;
        });
    }
}
