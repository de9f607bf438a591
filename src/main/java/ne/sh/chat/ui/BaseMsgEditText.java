/*
 * A chat input field that sets a shared typeface and a black drop shadow when it is built. It
 * replaces the default paste with clipboard text that is rebuilt as styled text and then run
 * through face and hero emoji replacement. On request it turns its colored spans back into font
 * and link markup. onTextChanged and getFinalStringText share the spanEdited flag: an edit that
 * starts within a colored span makes the next getFinalStringText return plain text and clear the
 * flag, while unedited spans are written out as markup. colorToHex supplies the color value for
 * each font tag.
 */
package ne.sh.chat.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import com.netease.ssapp.resource.widgets.FontHolder;

import chat.emoji.FaceEmojiManager;
import chat.emoji.HeroEmojiManager;
import ne.sh.utils.commom.misc.TextUtil;

public class BaseMsgEditText extends AppCompatEditText implements TextWatcher {
    /**
     * Matches the menu id that onTextContextMenuItem receives, so the paste case can be
     * intercepted before the default handling.
     */
    static final int PASTE_ID = android.R.id.paste;
    protected Context context;
    protected Activity activity;

    public Activity getActivity(){
        return activity;
    }
    public void setActivity(Activity activity){
        this.activity = activity;
    }

    // set once an edit lands inside a colored span; the plain text is returned then
    private boolean spanEdited = false;


    public BaseMsgEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyTypeface();
        applyShadow();

    }


    public BaseMsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        applyTypeface();
        applyShadow();
    }

    public BaseMsgEditText(Context pContext) {
        super(pContext);
        this.context = pContext;

        applyTypeface();

        applyShadow();
    }

    /**
     * Uses the typeface held statically by FontHolder; each of the three constructors calls this
     * and then applyShadow, so the view looks the same however it is created.
     */
    private void applyTypeface() {
        setTypeface(FontHolder.typeface);
    }

    private void applyShadow() {
        // Blur radius 1 px, no horizontal offset and 2 px downward in black, giving a fixed shadow
        // under the text.
        setShadowLayer(1.0f, 0.0f, 2.0f, Color.BLACK);

    }


    @Override
    public void beforeTextChanged(CharSequence charSequence , int i , int i1 , int i2) {

    }

    /**
     * Sets spanEdited when the edit starts inside a colored span or on either of its edges. Only
     * spans at index 0, 2, 4 and so on are checked.
     */
    @Override
    public void onTextChanged(CharSequence charSequence , int i , int i1 , int i2) {

        // Because this method is public with TextView's onTextChanged signature, it also overrides
        // that method, so it runs on each text change without being added as a watcher. Spans are
        // read from the current editable rather than from the charSequence argument, and i is the
        // offset where the change starts.
        Editable editable = getEditableText();
        ForegroundColorSpan[] span = editable.getSpans(0 , editable.length() , ForegroundColorSpan.class);
        for(int j=0 ; j<span.length ; j+=2) {
            int startLabel = editable.getSpanStart(span[j]);
            int endLabel = editable.getSpanEnd(span[j]);
            // For a span over 3..7, a change starting at 3, 5 or 7 sets the flag; it then stays
            // set until the plain-text path of getFinalStringText clears it.
            if(i >= startLabel && i <= endLabel) {
                spanEdited = true;
                break;
            }
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }



    @Override
    public boolean onTextContextMenuItem(int id) {
        // The paste is handled here in full: the clipboard text is rebuilt as styled text and
        // inserted, and returning true keeps the default paste from also running.
        switch(id) {
            case PASTE_ID:
                // Get text from clipboard
                ClipboardManager clipboard = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                String copied = clipboard.getText().toString();

                TextUtil textUtil = new TextUtil();
                // Links parsed from the pasted text get an empty click handler, so tapping them in
                // this field does nothing.
                SpannableStringBuilder htmlSpan = textUtil.buildHtmlSpannableWithListener(copied,
                        new TextUtil.SpanClickListener() {
                            @Override
                            public void onSpanClick(View widget, URLSpan urlSpan) {

                            }
                        });
                // Face emoji are replaced first and hero emoji are then replaced in that result,
                // so the inserted text carries both replacements.
                SpannableString faceSpan = FaceEmojiManager.getInstance().replaceEmojis(context, htmlSpan);
                SpannableString emojiSpan = HeroEmojiManager.getInstance().replaceEmojis(context, faceSpan);
                // The insert goes at the selection start; any selected text stays in place rather
                // than being replaced.
                int startC = getSelectionStart();
                getEditableText().insert(startC, emojiSpan);
                return true;
        }
        // Every other context menu action keeps the default behaviour.
        return super.onTextContextMenuItem(id);
    }

    /**
     * Returns font markup only when colored spans exist and none has been edited. Otherwise it
     * returns the plain text. Each colored span becomes a font tag; one that starts inside text
     * already written (a paste colors each piece twice) adds nothing. A URL span is added as a
     * link only when it covers exactly the same range. Text before, between and after the colored
     * spans is copied as-is.
     */
    public String getFinalStringText() {
        Editable editable = getEditableText();
        URLSpan[] urlSpans = editable.getSpans(0, editable.length(), URLSpan.class);
        ForegroundColorSpan[] foregroundSpans = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
        if(getEditableText()!=null && foregroundSpans.length>0 && !spanEdited) {

            String hasFlagStr = "";
            // where the text written so far ends
            int hasFagPoint = editable.getSpanStart(foregroundSpans[0]);
            // Text ahead of the first span that getSpans returns is copied unchanged; that same
            // array order is used for the whole walk below.
            if (hasFagPoint>0){
                hasFlagStr += editable.subSequence(0, editable.getSpanStart(foregroundSpans[0]));
            }
            if (foregroundSpans.length>0){

                for(int j=0; j<foregroundSpans.length; j++) {

                    int startLabelExt = editable.getSpanStart(foregroundSpans[j]);
                    int endLabelExt = editable.getSpanEnd(foregroundSpans[j]);
                    if (startLabelExt < hasFagPoint) {
                        continue;
                    }
                    // Worked example: for "ab" plus red "cd" plus "ef" (red over 2..4), the prefix
                    // gives "ab", this line adds nothing because the point is already 2, the tags
                    // wrap "cd", the point moves to 4 and the tail adds "ef", giving ab<font
                    // color='#FF0000' size=11>cd</font>ef.
                    hasFlagStr += getText().subSequence(hasFagPoint, startLabelExt);
                    hasFlagStr +="<font color='" + colorToHex(foregroundSpans[j].getForegroundColor()) + "' size=11>";
                    boolean hasLink = false;
                    for(int ii=0 ; ii<urlSpans.length ; ii++) {
                        int startLabel = editable.getSpanStart(urlSpans[ii]);
                        int endLabel = editable.getSpanEnd(urlSpans[ii]);
                        // A link is added only when its start and end both equal the colored
                        // span's; a URL span that only partly overlaps leaves no trace in the
                        // markup.
                        if(startLabelExt == startLabel && endLabelExt == endLabel) {
                            hasFlagStr += "<a href='" + urlSpans[ii].getURL() + "'>";
                            hasLink = true;

                            break;
                        }
                    }
                    hasFlagStr += getText().subSequence(editable.getSpanStart(foregroundSpans[j]), editable.getSpanEnd(foregroundSpans[j]));
                    hasFlagStr += hasLink ? "</a></font>" : "</font>";
                    // Moving the point to this span's end lets later spans that start before it be
                    // skipped, and makes the tail copy start after it.
                    hasFagPoint = endLabelExt;

                }

            }
            hasFlagStr += getText().subSequence(hasFagPoint, getText().length());

            return hasFlagStr;
        }else{
            // The flag is cleared only on this path, so one read after an edited span returns
            // plain text, and a later read can produce markup again if no new edit touches a span.
            spanEdited =false;
            return getText().toString();
        }
    }

    /**
     * Alpha is dropped and each channel becomes two uppercase hex digits, with a leading zero
     * below 16. For 0xFF0A80FF, red 10 gives "a", padded to "0a" and upper-cased to "0A", green
     * 128 gives "80" and blue 255 gives "FF", so the result is #0A80FF.
     */
    public String colorToHex(int color) {
        StringBuffer buffer = new StringBuffer();
        String addRColor = Integer.toHexString(Color.red(color));
        String addGColor = Integer.toHexString(Color.green(color));
        String addBColor = Integer.toHexString(Color.blue(color));
        addRColor = addRColor.length()==1?("0"+addRColor):addRColor;
        addGColor = addGColor.length()==1?("0"+addGColor):addGColor;
        addBColor = addBColor.length()==1?("0"+addBColor):addBColor;
        return buffer.append("#").append(addRColor.toUpperCase()).append(addGColor.toUpperCase()).append(addBColor.toUpperCase()).toString();
    }
}
