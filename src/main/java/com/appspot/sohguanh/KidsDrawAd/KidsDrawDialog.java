/*
 * A one-button AlertDialog whose body comes from the dialog layout. The constructors store a mode
 * and a message, and onCreate fills the layout's text view with the message; for mode 0 it also
 * makes the OK button dismiss the dialog.
 */
package com.appspot.sohguanh.KidsDrawAd;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class KidsDrawDialog extends AlertDialog {

    private static String TAG = "KidsDrawDialog";
    private String m_text;
    private int m_mode;
    private Context m_context;

    public KidsDrawDialog(Context context) {
        super(context);
        // Constructors without a mode or text use mode 0 and a null message.
        init(context, 0, null);
    }

    public KidsDrawDialog(Context context, int theme) {
        super(context, theme);
        init(context, 0, null);
    }

    public KidsDrawDialog(Context context, int mode, String text) {
        super(context);
        init(context, mode, text);
    }

    public KidsDrawDialog(Context context, int theme, int mode, String text) {
        super(context, theme);
        init(context, mode, text);
    }

    private void init(Context context, int mode, String text) {
        m_context = context;
        m_mode = mode;
        m_text = text;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The custom view is built only on a fresh creation; setView comes before super.onCreate
        // so it is in place when AlertDialog assembles its content there.
        if (savedInstanceState == null) {
            View ll = getLayoutInflater().inflate(R.layout.dialog, null);
            TextView textView = ll.findViewById(R.id.dialogText);
            textView.setText(m_text);
            Button btn = ll.findViewById(R.id.dialogOk);
            // mode 0 closes the dialog on OK
            if (m_mode == 0) {
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            setView (ll,0,0,0,0);
        }
        super.onCreate(savedInstanceState);
    }
}
