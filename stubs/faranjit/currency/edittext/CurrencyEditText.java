/*
 * Stand-in for the CurrencyEditText library (not served here): an amount field whose text
 * stands for a currency amount.
 */
package faranjit.currency.edittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class CurrencyEditText extends EditText {

    public CurrencyEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /** The amount as entered, grouping commas and all. */
    public String getCurrencyText() {
        return getText().toString();
    }
}
