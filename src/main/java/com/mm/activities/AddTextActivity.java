/*
 * Collects a line of text from the user and returns it to whichever activity started this one for
 * a result. When the button is pressed, non-empty text is stored under TEXT_KEY in the intent that
 * launched this screen, and that intent is returned with RESULT_OK before the activity finishes.
 */
package com.mm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.avyapps.makemeold.R;
import com.mm.utils.FontsTool;
import com.mm.utils.ScrSetAndPubTool;

public class AddTextActivity extends Activity {
    /**
     * The key is the package name plus ".textToAdd", and EditorActivity reads the text back under
     * this same constant.
     */
    public static final String TEXT_KEY = AddTextActivity.class.getPackage().getName() + ".textToAdd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrSetAndPubTool.fullScreenSetUp(this);
        setContentView(R.layout.activity_add_text);
        FontsTool.initCstmFonts(this);
        ScrSetAndPubTool.setupAdHolder(this);
        final EditText editText = findViewById(R.id.add_text_edittext);
        findViewById(R.id.add_text_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // Only a zero-length entry is rejected, so text made only of spaces passes and is
                // returned as typed; on rejection the screen stays open.
                if (text.isEmpty()) {
                    Toast.makeText(AddTextActivity.this, R.string.text_can_t_be_empty_message, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The launching intent is reused as the result, so any extras it already
                    // carried return along with the text.
                    Intent intentStartedThisActivity = getIntent();
                    intentStartedThisActivity.putExtra(TEXT_KEY, text);
                    AddTextActivity.this.setResult(RESULT_OK, intentStartedThisActivity);
                    finish();
                }
            }
        });
    }
}
