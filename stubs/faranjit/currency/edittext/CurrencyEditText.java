/*
 * Stand-in for the CurrencyEditText library (not served here): an amount field whose text is
 * read back as a currency amount with grouping commas and two decimals.
 */
package faranjit.currency.edittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class CurrencyEditText extends EditText {

    private static final DecimalFormat FORMAT = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));

    public CurrencyEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /** The amount entered, as "1,234.50"; text that is no amount throws. */
    public String getCurrencyText() throws ParseException {
        return FORMAT.format(FORMAT.parse(getText().toString().trim()));
    }
}
