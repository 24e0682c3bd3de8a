/*
 * Shows a contact opt-in notice for a property and, once the visitor answers yes or no, forwards
 * them to the screen that explains access for the property's lock type. onCreate reads the
 * propertyId, PropertyCoordinate and from flag from the intent before binding the views, because
 * the notice text comes from the coordinate. Each button can first swap in a follow-up notice,
 * rendered as HTML with a linked Privacy Policy, and only a later tap moves on through
 * startNextActivity. Back, the home button and onStop all finish the screen, and the from flag
 * decides whether VerifyPropertyIDActivity is reopened.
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

public class PrivacyAgreementActivity extends BaseTabActivity {
    Button yesButton, noButton;
    TextView instructionTextView;
    String propertyId;
    JalriLixApplication nterApplication;
    PropertyCoordinate propertyCoordinate;
    ScrollView privacyScrollView;

    /**
     * Set from the from extra. When true, back and home reopen VerifyPropertyIDActivity with the
     * same extras, and the value is also forwarded to the next screen.
     */
    boolean fromVerification = false;

    /**
     * Shared by both buttons. The first tap that finds a follow-up notice shows it and clears this
     * flag, so every later tap of either button moves on. For example, yes shows the second
     * notice, and a following no tap goes straight to startNextActivity(false) even when an
     * extension notice exists.
     */
    boolean firstTapPending = true;

    /**
     * Chooses the next screen by lock type, ignoring case. Does nothing when the coordinate or its
     * lock type is null. Each branch forwards all incoming extras plus the coordinate, propertyId
     * and from flag. visitorContactStatus is "156" for yes and "157" for no; the Bratezo branch
     * does not send it.
     */
    private void startNextActivity(boolean contactStatus) {
        if (propertyCoordinate != null && propertyCoordinate.getLockManufacturer() != null) {
            // The lock type is matched regardless of letter case. Any value other than the two
            // named ones, including an empty string, goes to AccessCodeActivity.
            if (propertyCoordinate.getLockManufacturer().equalsIgnoreCase("lockly")) {
                Intent intent = new Intent(this, HowToOpenActivity.class);
                // The incoming extras are copied first, so the explicit puts below overwrite any
                // extras with the same keys.
                intent.putExtras(getIntent());
                intent.putExtra("propertyCoordinate", propertyCoordinate);
                intent.putExtra("propertyId", propertyId);
                intent.putExtra("visitorContactStatus", contactStatus ? "156" : "157");
                intent.putExtra("from", fromVerification);
                startActivity(intent);
                finish();
                // Called after startActivity and finish, so the custom enter and exit animations
                // replace the default transition.
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            } else if (propertyCoordinate.getLockManufacturer().equalsIgnoreCase("Bratezo")) {
                Intent intent = new Intent(this, IglooLockHowToOpenActivity.class);
                intent.putExtras(getIntent());
                intent.putExtra("propertyCoordinate", propertyCoordinate);
                intent.putExtra("propertyId", propertyId);
                intent.putExtra("from", fromVerification);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            } else {
                Intent intent = new Intent(this, AccessCodeActivity.class);
                intent.putExtras(getIntent());
                intent.putExtra("propertyCoordinate", propertyCoordinate);
                intent.putExtra("propertyId", propertyId);
                intent.putExtra("visitorContactStatus", contactStatus ? "156" : "157");
                intent.putExtra("from", fromVerification);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            }
        }



    }

    /**
     * Finds the views, sets the first notice text and wires both buttons. It reads
     * propertyCoordinate, so readIntentExtras has to run before it.
     */
    private void bindViews4() {
        instructionTextView = findViewById(R.id.instruction_text);
        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);
        privacyScrollView = findViewById(R.id.privacyScroll);


        // With a coordinate but an empty or null opt-in notice, the text from the layout is left
        // unchanged. Only a missing coordinate uses the built-in text below.
        if (propertyCoordinate != null) {
            if (propertyCoordinate.getOptInNotice() != null && !propertyCoordinate.getOptInNotice().isEmpty())
                instructionTextView.setText(propertyCoordinate.getOptInNotice());

        } else {
            instructionTextView.setText("Thank you for using KeyVisit to access this beautiful home. You will get the access code shortly.\n\nAre you OK with the builders of this home, Oakridge Builders, to contact you about bonuses and offers on their homes?\n\nThank you for using KeyVisit to access this beautiful home. You will get the access code shortly.\n\nAre you OK with the builders of this home, Oakridge Builders, to contact you about bonuses and offers on their homes?");
        }


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Queued for 100 ms later, so the scroll to the top runs after this handler has
                // finished and any new notice text is in place.
                privacyScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        privacyScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                }, 100);
                // With no coordinate, no second notice, or the first tap already used, this calls
                // startNextActivity. That method returns without navigating when the coordinate or
                // its lock type is null.
                if (propertyCoordinate != null && propertyCoordinate.getOptInNotice2() != null && !propertyCoordinate.getOptInNotice2().isEmpty() && firstTapPending) {
                    firstTapPending = false;
                    showInstructionText(propertyCoordinate.getOptInNotice2());
                } else
                    startNextActivity(true);


            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no coordinate, a no tap does nothing at all, not even the scroll.
                if (propertyCoordinate!=null) {
                    privacyScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            privacyScrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    }, 100);
                    if (propertyCoordinate.getOptInNoticeExtension() != null && !propertyCoordinate.getOptInNoticeExtension().isEmpty() && firstTapPending) {
                        firstTapPending = false;
                        showInstructionText(propertyCoordinate.getOptInNoticeExtension());

                    } else
                        startNextActivity(false);
                }


            }
        });

    }

    /**
     * Each field is set only when its key is present, so missing keys keep the defaults: null for
     * propertyId and propertyCoordinate, false for fromVerification. The coordinate is read as a
     * Serializable and cast.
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
        }

    }

    /**
     * Renders a notice as HTML. Newlines become <br> because Html.fromHtml would otherwise
     * collapse them. Every occurrence of the exact text Privacy Policy is wrapped in a link to the
     * privacy_policy string resource.
     */
    public void showInstructionText(final String instruction) {
        String modifiedText;
        String linkText;
        String urlText = "Privacy Policy";
        String urlLink;

        modifiedText = instruction.replace("\n", "<br>");
        urlLink = getResources().getString(R.string.privacy_policy);
        linkText = "<a href='" + urlLink + "'>" + urlText + "</a>";
        modifiedText = modifiedText.replace(urlText, linkText);



        Spannable spannable = new SpannableString(Html.fromHtml(modifiedText));

        instructionTextView.setClickable(true);
        // LinkMovementMethod is what lets both the link and the clickable span below receive taps.
        instructionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        instructionTextView.setLinkTextColor(getResources().getColor(R.color.colorBlue));

        // tapping the end of the text re-renders it with the privacy policy link not underlined
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // getText().toString() drops every span, so the link markup is rebuilt from the
                // plain text. An UnderlineSpan that turns underlining off is then laid over each
                // URLSpan.
                if (instruction != null && !instruction.isEmpty()) {
                    final Spannable spannable = (Spannable) Html.fromHtml(instructionTextView.getText().toString().replace("\n", "<br>").replace("Privacy Policy", "<a href='" + getResources().getString(R.string.privacy_policy) + "'>" + "Privacy Policy" + "</a>"));
                    for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                        spannable.setSpan(new UnderlineSpan() {
                            @Override
                            public void updateDrawState(TextPaint tp) {
                                tp.setUnderlineText(false);
                            }
                        }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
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
        int from = Math.max(0, spannable.length() - 15);
        int to = spannable.length();
        spannable.setSpan(clickableSpan, from, to,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        instructionTextView.setText(spannable);
    }

    @Override
    public void onBackPressed() {
        // finish is called on both branches. The session reset and analytics event still run
        // before super.onBackPressed.
        if (fromVerification) {
            Intent intent = new Intent(this, VerifyPropertyIDActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);

            finish();
        } else
            finish();
        AppSession.INSTANCE.reset();
        Analytics.getInstance().logEvent("EVENT_TAP_CODE_SCREEN_BACK_BUTTON");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        setStatusBarColor();
        // Both calls dereference getSupportActionBar() directly, so they throw if the screen has
        // no action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        nterApplication = (JalriLixApplication) getApplication();
        setupTabs(1, nterApplication.getEventBus(), false);
        // Has to run before bindViews4, which reads propertyCoordinate to choose the notice text.
        readIntentExtras();

        bindViews4();
        // The session handles employee users after the views are bound. The user type is compared
        // regardless of letter case.
        if (AppSession.INSTANCE.getUserType() != null) {
            if (AppSession.INSTANCE.getUserType().equalsIgnoreCase("employee")) {
                AppSession.INSTANCE.handleEmployeeUser();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Unlike onBackPressed, the home button resets the session before navigating and logs
            // no analytics event.
            AppSession.INSTANCE.reset();
            if (fromVerification) {
                Intent intent = new Intent(this, VerifyPropertyIDActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);

                finish();
            } else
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
        // Finishing in onStop closes this screen whenever it leaves the foreground, including
        // after startNextActivity or when another app covers it, so it is never resumed.
        finish();
    }


}
