/*
 * Adds no behaviour to RadioButton; its three constructors only pass the context, attributes and
 * default style through to the platform class.
 */
package ne.sh.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The radio button the app's widgets build on.
 */
public class CustomerRadioButton extends RadioButton {

	public CustomerRadioButton(Context context) {
		super(context);
	}

	public CustomerRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
