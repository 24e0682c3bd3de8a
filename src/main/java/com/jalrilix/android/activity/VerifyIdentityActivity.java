/*
 * Shows identity questions in a ViewPager, counts the answers on submit, and then opens the
 * password screen, starts a follow-up round of two questions, or reports the result to the server
 * with signUpNav. In the "SignUp" flow there are three pages with marker buttons, and submit
 * appears only on the last page. Any other flow shows one question and the submit button at once.
 * questionItems is shared by the submit handler, the page listener and the adapter, and the
 * follow-up round replaces it. The server's NestedNode response to signUpNav picks the
 * blocked-email dialog or the minimum-questions dialog.
 */
package com.jalrilix.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.Analytics;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.AnswerChoices;
import com.jalrilix.android.api.model.CustomerProfile;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.SignupRequest;

import app.event.NestedNode;
import org.greenrobot.eventbus.Subscribe;
import fragments.QuestionFragment;
import app.presenter.JalriLixPresenter;

import java.util.ArrayList;
import java.util.List;

import static app.util.AppUtils.isBlank;

/**
 * Description: Varification Of user
 */
public class VerifyIdentityActivity extends BaseTabActivity {
    private final String TAG = VerifyIdentityActivity.class.getSimpleName();
    String propertyId;
    PropertyCoordinate propertyCoordinate;
    SignupRequest signUp;
    String flow;
    /**
     * Entries 0 to 2 fill the first round and entries 3 and 4 fill the follow-up round.
     */
    ArrayList<AnswerChoices> questions;
    /**
     * The fragments on screen now; the submit handler counts their selected answers.
     */
    List<QuestionFragment> questionItems;
    String visitorContactStatus;
    private Button submitButton;
    private Button helpButton;
    /**
     * Kept so the permission callback can place the call once access is granted.
     */
    Intent callIntent;
    JalriLixApplication app;
    private ViewPager viewPager;
    private AppCompatButton marker1Button;
    private AppCompatButton marker2Button;
    private AppCompatButton marker3Button;
    private TextView messageText;
    private int currentPage = 0;

    /**
     * Pressing OK closes this screen and the dialog and opens the screen that offers help.
     */
    private void showEmailBlockedDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
        alertDialogBuilder.setMessage(R.string.emailBlock);

        // Only the OK button navigates. The dialog keeps the builder's default cancelable setting,
        // so a back press just closes it and leaves this screen open.
        alertDialogBuilder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            startActivity(new Intent(getApplicationContext(), EVSFailedScreenActivity.class));
            finish();
        });
        AlertDialog d = alertDialogBuilder.create();
        d.show();
    }

    private void showMinimumQuestionsDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
        alertDialogBuilder.setMessage("You did not answer correctly the minimum number of questions");

        // OK closes this screen as well as the dialog.
        alertDialogBuilder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });

        AlertDialog d = alertDialogBuilder.create();
        d.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.getInstance()
                .logEvent("EVENT_EVS_SCREEN_BACK_BUTTON");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);

        app = (JalriLixApplication) getApplication();
        setupTabs(1, app.getEventBus(), false);

        setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);

        // Saved state takes priority over the intent, and only keys written by onSaveInstanceState
        // are read.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("propertyId")) {
                propertyId = savedInstanceState.getString("propertyId");
            }
            if (savedInstanceState.containsKey("propertyCoordinate")) {
                propertyCoordinate = (PropertyCoordinate) savedInstanceState.getSerializable("propertyCoordinate");
            }
            if (savedInstanceState.containsKey("signUp")) {
                signUp = (SignupRequest) savedInstanceState.getSerializable("signUp");
            }
            if (savedInstanceState.containsKey("questions")) {
                questions = (ArrayList<AnswerChoices>) savedInstanceState.getSerializable("questions");
            }
            if (savedInstanceState.containsKey("flow")) {
                flow = savedInstanceState.getString("flow");
            }
            if (savedInstanceState.containsKey("visitorContactStatus")) {
                visitorContactStatus = savedInstanceState.getString("visitorContactStatus");

            }
        } else {
            // On a fresh start every value comes from the launching intent; questions must hold at
            // least one entry for the first page.
            propertyId = getIntent().getStringExtra("propertyId");
            propertyCoordinate = (PropertyCoordinate) getIntent().getSerializableExtra("propertyCoordinate");
            signUp = (SignupRequest) getIntent().getSerializableExtra("signUp");
            questions = (ArrayList<AnswerChoices>) getIntent().getSerializableExtra("questions");
            flow = getIntent().getStringExtra("flow");
            visitorContactStatus = getIntent().getStringExtra("visitorContactStatus");
        }

        submitButton = (Button) findViewById(R.id.btnSubmit);
        helpButton = (Button) findViewById(R.id.btnHelp);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        marker1Button = (AppCompatButton) findViewById(R.id.btnMarker1);
        marker2Button = (AppCompatButton) findViewById(R.id.btnMarker2);
        marker3Button = (AppCompatButton) findViewById(R.id.btnMarker3);
        messageText = (TextView) findViewById(R.id.txtMsg);

        // The sign-up flow's page listener shows this button on the last page; other flows show it below.
        submitButton.setVisibility(View.GONE);

        questionItems = new ArrayList<>();
        // The second argument is the page position, counted from 0 within the current round.
        questionItems.add(QuestionFragment.newInstance(questions.get(0), 0));


        // Only the sign-up flow adds questions 1 and 2, giving three pages.
        if ("SignUp".equals(flow)) {
            questionItems.add(QuestionFragment.newInstance(questions.get(1), 1));
            questionItems.add(QuestionFragment.newInstance(questions.get(2), 2));
        }

        // Creating the adapter also tints the first marker, matching page 0.
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), questionItems);
        viewPager.setAdapter(adapter);

        //in the sign up flow show the submit button on the last page and highlight the current marker, else hide the markers
        if ("SignUp".equals(flow)) {

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onPageSelected(int position) {
                    // Submit shows only on the last page: position 2 of three pages, or position 1
                    // after the follow-up round leaves two.
                    if (questionItems.size() - 1 == position) {
                        submitButton.setVisibility(View.VISIBLE);
                    } else {
                        submitButton.setVisibility(View.GONE);
                    }
                    // The selected page's marker turns orange and the others turn black. In the
                    // follow-up round only the first two markers are visible.
                    if (position == 1) {
                        marker2Button.setSupportBackgroundTintList(ContextCompat.getColorStateList(VerifyIdentityActivity.this, R.color.colorToolbarOrange));
                        marker1Button.setSupportBackgroundTintList(ContextCompat.getColorStateList(VerifyIdentityActivity.this, android.R.color.black));
                        marker3Button.setSupportBackgroundTintList(ContextCompat.getColorStateList(VerifyIdentityActivity.this, android.R.color.black));
                    } else if (position == 2) {
                        marker3Button.setSupportBackgroundTintList(ContextCompat.getColorStateList(VerifyIdentityActivity.this, R.color.colorToolbarOrange));
                        marker1Button.setSupportBackgroundTintList(ContextCompat.getColorStateList(VerifyIdentityActivity.this, android.R.color.black));
                        marker2Button.setSupportBackgroundTintList(ContextCompat.getColorStateList(VerifyIdentityActivity.this, android.R.color.black));
                    } else if (position == 0) {
                        marker1Button.setSupportBackgroundTintList(ContextCompat.getColorStateList(VerifyIdentityActivity.this, R.color.colorToolbarOrange));
                        marker2Button.setSupportBackgroundTintList(ContextCompat.getColorStateList(VerifyIdentityActivity.this, android.R.color.black));
                        marker3Button.setSupportBackgroundTintList(ContextCompat.getColorStateList(VerifyIdentityActivity.this, android.R.color.black));
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {

            // Without the markers and page listener, the submit button has to be shown here or it
            // would never appear.
            marker1Button.setVisibility(View.GONE);
            marker2Button.setVisibility(View.GONE);
            marker3Button.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        }


        // Each fragment's selected answer counts as yes (1), no (0) or unanswered (-1). The
        // branches are tried in order: any unanswered answer, then exactly one yes or at least two
        // no, then all yes, then two yes out of three. For example, yes-no-no has 1 yes and is
        // reported to the server, yes-yes-no starts the follow-up round, and yes-yes-yes opens the
        // password screen.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.getInstance()
                        .logEvent("EVENT_EVS_SCREEN_SUBMIT_BUTTON");
                int yesAnsweres = 0;
                int noAnswered = 0;
                int noCount = 0;
                for (QuestionFragment fragment : questionItems) {
                    if (fragment.getSelectedAnswer() == 1) {
                        yesAnsweres++;
                    } else if (fragment.getSelectedAnswer() == 0) {
                        noAnswered++;
                    } else if (fragment.getSelectedAnswer() == -1) {
                        noCount++;
                    }
                }
                // An unanswered question blocks every other outcome.
                if (noCount > 0) {
                    Toast.makeText(getApplicationContext(), "please select answer to proceed", Toast.LENGTH_SHORT).show();

                } else if (yesAnsweres == 1 || noAnswered >= 2) {
                    // The profile is built from the sign-up data plus the property and contact
                    // status. Any exception, such as a non-numeric id from Integer.parseInt, is
                    // logged and no request is sent.
                    CustomerProfile customerProfile = new CustomerProfile();
                    try {
                        customerProfile.setFirstName(signUp.getFirstName());
                        customerProfile.setLastName(signUp.getLastName());
                        customerProfile.setEmail(signUp.getEmail());
                        customerProfile.setStreet(signUp.getStreet());
                        customerProfile.setZipCode(signUp.getZipCode());
                        customerProfile.setPhoneNumber(signUp.getPhoneNumber());
                        customerProfile.setPropertyId(Integer.parseInt(propertyId));
                        customerProfile.setVisitorStatusId(133);
                        customerProfile.setVisitorContactStatusId(Integer.parseInt(visitorContactStatus));
                        // The result comes back as a NestedNode in onSignupNavResponse.
                        JalriLixPresenter.getInstance().signUpNav(customerProfile);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else if (questionItems.size() == yesAnsweres) {
                    Intent intent = new Intent(getApplicationContext(), PasswordActivity.class);
                    intent.putExtra("propertyId", propertyId);
                    intent.putExtra("propertyCoordinate", propertyCoordinate);
                    intent.putExtra("signUp", signUp);
                    intent.putExtra("questions", questions);
                    intent.putExtra("visitorContactStatus", visitorContactStatus);
                    startActivity(intent);
                } else if (questionItems.size() == 3 && yesAnsweres == 2) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VerifyIdentityActivity.this);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
                    alertDialogBuilder.setMessage("We need you to answer to a few more questions to verify your identity");

                    alertDialogBuilder.setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        // The third marker and the submit button are hidden; submit comes back
                        // when the listener sees the last page of the new round.
                        marker3Button.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                        messageText.setText(getResources().getString(R.string.please_answer2));

                        // The field is replaced rather than cleared, so the submit handler and the
                        // page listener both read the new fragments.
                        questionItems = new ArrayList<>();
                        questionItems.add(QuestionFragment.newInstance(questions.get(3), 0));

                        questionItems.add(QuestionFragment.newInstance(questions.get(4), 1));


                        // A new adapter is needed for the new list; its per-fragment item ids keep
                        // the earlier fragments from being reused.
                        QuestionPagerAdapter adapter1 = new QuestionPagerAdapter(getSupportFragmentManager(), questionItems);
                        viewPager.setAdapter(adapter1);
                        viewPager.invalidate();
                    });

                    AlertDialog d = alertDialogBuilder.create();
                    d.show();
                }
            }
        });


        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance()
                        .logEvent("EVENT_EVS_SCREEN_HELP_BUTTON");
                // Without CALL_PHONE permission, the permission is requested with code 1 and the
                // call is placed in onRequestPermissionsResult.
                callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(VerifyIdentityActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                else
                    startActivity(callIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow logs the same event as the back button, then closes the screen.
        if (item.getItemId() == android.R.id.home) {
            Analytics.getInstance()
                    .logEvent("EVENT_EVS_SCREEN_BACK_BUTTON");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // callIntent is not saved with the instance state, so after recreation it is
                    // rebuilt from the help number.
                    if (callIntent == null) {
                        callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse(getResources().getString(R.string.help_number)));
                    }
                    startActivity(callIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "Allow Permission to make PHONE CALL", Toast.LENGTH_SHORT).show();
                }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-blank or non-null values are written; onCreate checks each key before reading
        // it.
        if (!isBlank(propertyId)) {
            outState.putString("propertyId", propertyId);
        }
        if (propertyCoordinate != null) {
            outState.putSerializable("propertyCoordinate", propertyCoordinate);
        }
        if (signUp != null) {
            outState.putSerializable("signUp", signUp);
        }
        if (questions != null) {
            outState.putSerializable("questions", questions);
        }
        if (!isBlank(flow)) {
            outState.putString("flow", flow);
        }
        if (!isBlank(visitorContactStatus)) {
            outState.putString("visitorContactStatus", visitorContactStatus);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles only request type 2. A success with nested data picks a dialog by fail count: 3 or
     * more shows the blocked dialog, and for example 2 shows the minimum-questions dialog. A
     * failure or missing nested data shows nothing.
     */
    @Subscribe
    public void onSignupNavResponse(NestedNode event) {
        Log.e("<><>", "method signUpEvent call");
        if (2 == event.getRequestType()) {
            if (event.isSuccess()) {
                Log.e("<><>", "call Sign un NAV Sucess with activity");
                if (event.getNested() != null) {
                    if (event.getNested().getEvsFailCount() >= 3) {
                        showEmailBlockedDialog();
                    } else {
                        showMinimumQuestionsDialog();
                    }
                }
            }

        }
    }

    /**
     * Pages come straight from the list reference it is given, and constructing it highlights the
     * first marker for page 0.
     */
    class QuestionPagerAdapter extends FragmentPagerAdapter {
        List<QuestionFragment> questions;

        @SuppressLint("RestrictedApi")
        public QuestionPagerAdapter(FragmentManager fm, List<QuestionFragment> questions) {
            super(fm);
            marker1Button.setSupportBackgroundTintList(ContextCompat.getColorStateList(VerifyIdentityActivity.this, R.color.colorToolbarOrange));
            this.questions = questions;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Fragment getItem(int position) {
            return questions.get(position);
        }

        // The pager finds an added page by this id; one per fragment keeps the follow-up
        // round from showing the first round's fragments again.
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(questions.get(position));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means a signUpNav result posted while the
        // screen is stopped is not delivered to it.
        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }
}
