/*
 * Shows the contact opt-in notice used in the access flow, but once the visitor answers it
 * forwards to TwoStepSignUpActivity whatever the lock type, carrying the answer and the flow type.
 * readIntentExtras fills propertyId, the PropertyCoordinate, the from flag and flowType from the
 * intent before bindViews5 picks the first notice text. The first tap that finds a follow-up
 * notice shows it through showInstructionText, and a later tap moves on. Back, the home button and
 * onStop all close the screen, and the from flag decides whether VerifyPropertyIDActivity is
 * started first.
 */
package com.jalrilix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;

import app.util.AppSession;

import analytics.Analytics;

public class PrivacyAgreementSignupActivity extends BaseTabActivity {
    Button yesButton, noButton;
    TextView instructionTextView;
    String propertyId;
    JalriLixApplication nterApplication;
    PropertyCoordinate propertyCoordinate;
    ScrollView privacyScrollView;

    /**
     * Read from the from extra. When true, back and home start VerifyPropertyIDActivity with the
     * same extras before this screen closes.
     */
    boolean fromVerification = false;

    /**
     * Both buttons share this flag. Once either button has shown a follow-up notice, the next tap
     * of either button calls startNextActivity.
     */
    boolean firstTapPending = true;

    /**
     * Navigates only when the coordinate and its lock type are both non-null, though the lock type
     * value itself is not used. The answer is sent as visitorContactStatus "156" for yes and "157"
     * for no. Any incoming from extra is carried along by the copied extras.
     */
    private void startNextActivity(boolean contactStatus){
        if(propertyCoordinate!=null && propertyCoordinate.getLockManufacturer()!=null){
                Intent intent = new Intent(this, TwoStepSignUpActivity.class);
            intent.putExtras(getIntent());
                intent.putExtra("propertyCoordinate", propertyCoordinate);
                intent.putExtra("propertyId", propertyId);
            // flowType is null when the intent had no flow extra, and is then put as a null extra.
            intent.putExtra("flow", flowType);
                intent.putExtra("visitorContactStatus", contactStatus ? "156" : "157");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
        }



    }

    /**
     * Binds the views, sets the first notice text and wires both buttons. It depends on
     * propertyCoordinate, which readIntentExtras has to set first.
     */
    private void bindViews5() {
        instructionTextView = findViewById(R.id.instruction_text);
        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);
        privacyScrollView = findViewById(R.id.privacyScroll);


        // A coordinate whose opt-in notice is null or empty keeps the layout's own text. The
        // built-in text is used only when no coordinate arrived.
        if(propertyCoordinate !=null) {
            if (propertyCoordinate.getOptInNotice() != null && !propertyCoordinate.getOptInNotice().isEmpty())
                instructionTextView.setText(propertyCoordinate.getOptInNotice());

        }else{
            instructionTextView.setText("Thank you for using KeyVisit to access this beautiful home. You will get the access code shortly.\n\nAre you OK with the builders of this home, Oakridge Builders, to contact you about bonuses and offers on their homes?\n\nThank you for using KeyVisit to access this beautiful home. You will get the access code shortly.\n\nAre you OK with the builders of this home, Oakridge Builders, to contact you about bonuses and offers on their homes?");
        }


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 100 ms delay lets this click handler finish and the new notice be set before
                // the view jumps back to the top.
                privacyScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        privacyScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                }, 100);
                // Without a coordinate or a second notice, or after the first tap, this goes to
                // startNextActivity. That method does nothing when the coordinate or its lock type
                // is null.
                if(propertyCoordinate!=null && propertyCoordinate.getOptInNotice2()!=null && !propertyCoordinate.getOptInNotice2().isEmpty() && firstTapPending) {
                    firstTapPending=false;
                    showInstructionText(propertyCoordinate.getOptInNotice2());
                }
                else
                startNextActivity(true);



            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A no tap without a coordinate is ignored entirely.
                if(propertyCoordinate!=null) {
                    privacyScrollView.postDelayed(new Runnable() {
                        @Override
                            public void run() {
                            privacyScrollView.fullScroll(ScrollView.FOCUS_UP);
                            }
                    }, 100);
                if(propertyCoordinate.getOptInNoticeExtension()!=null && !propertyCoordinate.getOptInNoticeExtension().isEmpty() && firstTapPending) {
                    firstTapPending=false;
                    showInstructionText(propertyCoordinate.getOptInNoticeExtension());

                }
                else
                startNextActivity(false);
                }
            }
        });
    }

    /**
     * Set by readIntentExtras only when a flow extra exists, and forwarded unchanged to the
     * sign-up screen.
     */
    String flowType;

    /**
     * Fields change only for keys present in the bundle; otherwise the ids and flowType stay null
     * and fromVerification stays false. The coordinate is read as a Serializable and cast to
     * PropertyCoordinate.
     */
    protected void readIntentExtras() {
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();

            if (bundle.containsKey("propertyId")) {
                    propertyId = bundle.getString("propertyId");
                }
            if (bundle.containsKey("propertyCoordinate")) {
                    propertyCoordinate = (PropertyCoordinate) bundle.getSerializable("propertyCoordinate");
                }
                if (bundle.containsKey("from")) {
                    fromVerification = getIntent().getExtras().getBoolean("from", false);
                }

            if (bundle.containsKey("flow")) {
                flowType = getIntent().getStringExtra("flow");
            }
                }

        }

    /**
     * Newlines are turned into <br> so Html.fromHtml keeps the line breaks. Each exact Privacy
     * Policy phrase becomes an anchor to the privacy_policy string resource before the text is
     * parsed into spans.
     */
    public void showInstructionText(final String instruction) {
        String modifiedText;
        String linkText;
        String urlText="Privacy Policy";
        String urlLink;

        modifiedText=instruction.replace("\n","<br>");
        urlLink=getResources().getString(R.string.privacy_policy);
            linkText = "<a href='" + urlLink + "'>" + urlText + "</a>";
        modifiedText = modifiedText.replace(urlText,linkText);



            Spannable spannable = new SpannableString(Html.fromHtml(modifiedText));

            instructionTextView.setClickable(true);
            // Without LinkMovementMethod, neither the anchor nor the clickable span below would
            // react to taps.
            instructionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            instructionTextView.setLinkTextColor(getResources().getColor(R.color.colorBlue));

            // tapping the end of the text re-renders it with the privacy policy link not underlined
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The TextView text is flattened with toString(), which loses its spans. The link
                // is therefore rebuilt from the plain text, and each URLSpan gets an overlaid
                // UnderlineSpan that disables underlining.
                if(instruction!=null && !instruction.isEmpty()){
                    final Spannable spannable = (Spannable) Html.fromHtml(instructionTextView.getText().toString().replace("\n","<br>").replace("Privacy Policy","<a href='"+getResources().getString(R.string.privacy_policy)+"'>"+"Privacy Policy"+"</a>"));
                    for(URLSpan span : spannable.getSpans(0,spannable.length(),URLSpan.class)) {
                        spannable.setSpan(new UnderlineSpan(){
                            @Override
                            public void updateDrawState(TextPaint tp){
                                tp.setUnderlineText(false);
                            }
                        },spannable.getSpanStart(span),spannable.getSpanEnd(span),0);
                    }
                    instructionTextView.setText(spannable);
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
            // get place of the link within a text view
            int from =  Math.max(0, spannable.length() - 15);
            int to = spannable.length();
        spannable.setSpan(clickableSpan, from, to,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        instructionTextView.setText(spannable);
    }

    @Override
    public void onBackPressed() {
        // Both branches finish this screen, and the session reset and analytics event still run
        // before super.onBackPressed.
        if(fromVerification) {
            Intent intent = new Intent(this, VerifyPropertyIDActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);

            finish();
        }
        else
            finish();
        AppSession.INSTANCE.reset();
        Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_BACK_BUTTON");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as PrivacyAgreementActivity, so bindViews5 looks up the same view
        // ids.
        setContentView(R.layout.activity_privacy_agreement);
        setStatusBarColor();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        nterApplication = (JalriLixApplication) getApplication();
        setupTabs(1, nterApplication.getEventBus(), false);
        // Runs before bindViews5 because the first notice text and both button handlers depend on
        // propertyCoordinate.
        readIntentExtras();

        bindViews5();
        if (AppSession.INSTANCE.getUserType()!=null ){
            if (AppSession.INSTANCE.getUserType().equalsIgnoreCase("employee")){
                AppSession.INSTANCE.handleEmployeeUser();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The session is reset before either branch runs. Unlike back, this path logs no
            // analytics event.
            AppSession.INSTANCE.reset();
            if(fromVerification) {
                Intent intent = new Intent(this, VerifyPropertyIDActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);

                finish();
            }
            else
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        nterApplication.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        nterApplication.getEventBus().unregister(this);
        // Finishing in onStop closes the screen as soon as it is hidden, for example by
        // TwoStepSignUpActivity or another app, so returning to it needs a new launch.
        finish();
    }


}
