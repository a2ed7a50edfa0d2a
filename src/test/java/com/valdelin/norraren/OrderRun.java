package com.valdelin.norraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;

/**
 * Steps of the order jobs for the tests (see AppRun): the Inbox's orders tab (OrderRecent), its
 * place-order dialog and the dialog's pages, the delivery date picker and the dialogs that answer.
 */
final class OrderRun {

    private OrderRun() {
    }

    /** The drawer's "Orders" entry: the Inbox on its orders tab, once the list shows rows. */
    static OrderRecent openOrders(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.placeOrders, 0);
        OrderRecent[] recent = new OrderRecent[1];
        AppRun.waitFor("the orders list", () -> {
            Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.frame);
            recent[0] = home instanceof HomeTabFragment ? find(home.getChildFragmentManager(), OrderRecent.class) : null;
            return recent[0] != null && recent[0].getView() != null && rows(recent[0]) > 0;
        });
        return recent[0];
    }

    static int rows(OrderRecent recent) {
        RecyclerView list = recent.getView().findViewById(R.id.recycler_vieword);
        return list.getVisibility() == View.VISIBLE ? list.getChildCount() : 0;
    }

    /** The order ids the list shows, top first. */
    static List<String> shownIds(OrderRecent recent) {
        RecyclerView list = recent.getView().findViewById(R.id.recycler_vieword);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ids.add(text(list.getChildAt(i), R.id.oid));
        }
        return ids;
    }

    /** "Place Order": the dialog that the DeliveryRequest/ reply opens, with its first page made. */
    static PlaceOrderFragment placeOrder(OrderRecent recent) {
        AppRun.tap(recent.getView().findViewById(R.id.fabord));
        PlaceOrderFragment[] dialog = new PlaceOrderFragment[1];
        AppRun.waitFor("the place-order dialog", () -> {
            dialog[0] = (PlaceOrderFragment) recent.getChildFragmentManager().findFragmentByTag("orddialog");
            return dialog[0] != null && dialog[0].isResumed() && dialog[0].getChildFragmentManager().getFragments().size() > 0;
        });
        return dialog[0];
    }

    static <T extends Fragment> T page(PlaceOrderFragment dialog, Class<T> type) {
        T page = find(dialog.getChildFragmentManager(), type);
        assertTrue(type.getSimpleName() + " is a page", page != null);
        return page;
    }

    /** Order_place filled in: "Partial", the gallons and the first delivery day the picker offers. */
    static void fillOrder(MainActivity main, Order_place place, String gallons) {
        select(place.getView(), R.id.prodtype, 1);
        ((EditText) place.getView().findViewById(R.id.gal)).setText(gallons);
        pickFirstDeliveryDay(main, place);
    }

    /** Order_place filled in as fillOrder does, and "Pay Later" on Paybyorder: the summary's view. */
    static View toSummary(MainActivity main, PlaceOrderFragment dialog, String gallons) {
        Order_place place = page(dialog, Order_place.class);
        fillOrder(main, place, gallons);
        next(dialog, place.getView().findViewById(R.id.confirmbutton));
        Paybyorder pay = page(dialog, Paybyorder.class);
        select(pay.getView(), R.id.o_spinner4_cardtype, 3);
        next(dialog, pay.getView().findViewById(R.id.confirmbutton_pay2));
        return page(dialog, Summary_order.class).getView();
    }

    /** Taps the date field and picks, in the date picker, the first day it lets one choose. */
    static String pickFirstDeliveryDay(MainActivity main, Order_place place) {
        DatePickerDialog picker = openDatePicker(main, place);
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (picker.isOutOfRange(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        AppRun.tap(picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        return text(place.getView(), R.id.del_date_text);
    }

    static DatePickerDialog openDatePicker(MainActivity main, Order_place place) {
        AppRun.tap(place.getView().findViewById(R.id.del_date_text));
        DatePickerDialog[] picker = new DatePickerDialog[1];
        AppRun.waitFor("the date picker", () -> {
            picker[0] = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
            return picker[0] != null && picker[0].isResumed();
        });
        return picker[0];
    }

    /** Taps a page's button and waits for the pager to show the next page. */
    static void next(PlaceOrderFragment dialog, View button) {
        int page = PlaceOrderFragment.mViewPager.getCurrentItem();
        AppRun.tap(button);
        assertEquals("the next page", page + 1, PlaceOrderFragment.mViewPager.getCurrentItem());
    }

    static void select(View root, int spinner, int position) {
        ((Spinner) root.findViewById(spinner)).setSelection(position);
        AppRun.waitFor("the selection", () -> true);
    }

    /** Waits for a dialog of this type to show, and gives it. */
    static <T extends Dialog> T dialog(Class<T> type) {
        AppRun.waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The message of the validation dialog that shows now. */
    static String validationMessage() {
        return text(dialog(CustomDialogvalidation.class).getWindow().getDecorView(), R.id.comment_dlg_vald);
    }

    /** Closes the validation dialog that shows now. */
    static void closeValidation() {
        AppRun.tap(dialog(CustomDialogvalidation.class).findViewById(R.id.yes_but_vald));
    }

    /** The success dialog's OK: the place-order dialog closes and the list is read again with the new order on top. */
    static void closeAndSeeInList(OrderRecent recent, View ok, String orderId) {
        AppRun.tap(ok);
        AppRun.waitFor("the dialog to close", () -> recent.getChildFragmentManager().findFragmentByTag("orddialog") == null);
        AppRun.waitFor("order " + orderId + " in the list", () -> {
            List<String> ids = shownIds(recent);
            return !ids.isEmpty() && ids.get(0).equals(orderId);
        });
    }

    /** The summary's "Edit Address" dialog: types the address and saves; gives the dialog. */
    static CustomDialogaddress editAddress(View summary, String address, String city, String state, String zip) {
        AppRun.tap(summary.findViewById(R.id.button2));
        CustomDialogaddress edit = dialog(CustomDialogaddress.class);
        ((EditText) edit.findViewById(R.id.delvaddr)).setText(address);
        ((EditText) edit.findViewById(R.id.dcity)).setText(city);
        ((EditText) edit.findViewById(R.id.dstat)).setText(state);
        ((EditText) edit.findViewById(R.id.dzip)).setText(zip);
        AppRun.tap(edit.findViewById(R.id.yes_but_phone));
        return edit;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first number of five digits or more in a message, such as the order id the server answers with. */
    static String number(String message) {
        Matcher m = Pattern.compile("\\d{5,}").matcher(message);
        assertTrue("a number in: " + message, m.find());
        return m.group();
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A GET or (with a body) POST to the stand-in's REST service, as the app sends them; the reply's text. */
    static String rest(String method, String jsonBody) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().url() + "/" + NorrarenApp.path + method).openConnection();
        if (jsonBody != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
