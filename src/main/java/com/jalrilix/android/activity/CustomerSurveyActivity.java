/*
 * Walks the customer through the questions held by the SurveyList singleton one at a time. Once
 * the save result arrives on the event bus, it sends every answer to the presenter and moves on to
 * the next screen. onCreate reads the extras and question list before initViews binds the views
 * and shows the first question. Each question shows either up to four choice buttons or a
 * free-text field. Tapping a choice or Done stores the answer on that SurveyQuestion and advances
 * questionIndex. After the last question the answers are built from all questions and saved.
 * onAnswerSaved then opens either the academy screen or a lock-specific screen, passing on the
 * property extras.
 */
package com.jalrilix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.ListHolderNode;

import app.presenter.JalriLixPresenter;

import app.util.AnimationFactory;
import app.util.AppSession;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.SurveyChoice;
import com.jalrilix.android.api.model.SurveyAnswer;
import com.jalrilix.android.api.model.SurveyList;
import com.jalrilix.android.api.model.SurveyQuestion;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class CustomerSurveyActivity extends BaseTabActivity {


    private static final String TAG = "CustomerSurveyActivity";
    JalriLixApplication application;

    private TextView questionView, button1, button2, button3, button4;
    private LinearLayout buttonRow1, buttonRow2, optionsLayout, optionEditLayout, answerLayout;
    private TextView editDoneButton;
    private EditText answerEditText;

    /**
     * Question currently on screen; set by showNextQuestion and read by showQuestion and its click
     * listeners.
     */
    private SurveyQuestion currentQuestion;
    /**
     * Questions in display order, replaced in readIntentExtras by the SurveyList singleton's list;
     * each question object also holds the answer recorded for it.
     */
    private ArrayList<SurveyQuestion> surveyQuestions = new ArrayList<>();

    /**
     * Forwarded unchanged as the "from" extra to whichever screen follows the survey.
     */
    boolean fromFlag = false;


    // default contact status, replaced by the "visitorContactStatus" extra when present
    String visitorContactStatus = "156";

    /**
     * Index of the shown question; it starts at -1 so the first pre-increment in showNextQuestion
     * lands on 0.
     */
    private int questionIndex = -1;

    /**
     * Choices of the current question, cleared and refilled for each new question.
     */
    private ArrayList<SurveyChoice> currentOptions = new ArrayList<>();
    /**
     * Buttons available for choices, rebuilt by hideOptionButtons in the order button1 to button4,
     * so index i of currentOptions maps to button i.
     */
    private ArrayList<TextView> optionButtons = new ArrayList<>();
    /**
     * Answers sent to the presenter after the last question; each pass over the questions adds one
     * entry per question.
     */
    ArrayList<SurveyAnswer> surveyAnswers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_survey);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Customer Survey");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        setStatusBarColor();
        application = (JalriLixApplication) getApplication();
        // Tab index 1 with the application event bus; the same bus later delivers the save result
        // to onAnswerSaved.
        setupTabs(1, application.getEventBus(), false);
        // Must run before initViews, which shows the first question from surveyQuestions; in the
        // other order the list would still be the empty initial one and nothing would be shown.
        readIntentExtras();
        initViews();
    }

    private void initViews() {

        questionView = (TextView) findViewById(R.id.tvQuestion);

        button1 = (TextView) findViewById(R.id.btn1);
        button2 = (TextView) findViewById(R.id.btn2);
        buttonRow1 = (LinearLayout) findViewById(R.id.llBtnRow1);

        button3 = (TextView) findViewById(R.id.btn3);
        button4 = (TextView) findViewById(R.id.btn4);
        buttonRow2 = (LinearLayout) findViewById(R.id.llBtnRow2);

        optionsLayout = (LinearLayout) findViewById(R.id.llOptions);
        optionEditLayout = (LinearLayout) findViewById(R.id.llOptionEditText);
        answerEditText = (EditText) findViewById(R.id.etQuestionAnswer);
        // The keyboard shows a Done action, but the typed answer is only taken when editDoneButton
        // is tapped.
        answerEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editDoneButton = (TextView) findViewById(R.id.btnEditDone);

        answerLayout = (LinearLayout) findViewById(R.id.llQuestionAns);

        // Shows question 0, since questionIndex starts at -1.
        showNextQuestion();

    }

    /**
     * Loads the questions, then copies each optional extra only when its key is present. Absent
     * keys keep their defaults: fromFlag false and visitorContactStatus as initialised.
     */
    private void readIntentExtras() {
        surveyQuestions = SurveyList.getInstance().getQuestions();
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("propertyId")) {
                // The property id is kept in userId and sent back out as the propertyId extra on
                // the next screen.
                userId = getIntent().getExtras().getString("propertyId");
            }
            if (getIntent().getExtras().containsKey("propertyCoordinate")) {
                currentUser = (PropertyCoordinate) getIntent().getExtras().getSerializable("propertyCoordinate");
            }
            if (getIntent().getExtras().containsKey("from")) {
                fromFlag = getIntent().getExtras().getBoolean("from", false);
            }
            if (getIntent().getExtras().containsKey("visitorContactStatus")) {
                visitorContactStatus = getIntent().getExtras().getString("visitorContactStatus");
            }
        }
    }

    /**
     * Advances to the next question. Once the index passes the end nothing changes on screen,
     * because finishing is handled by the click listeners in showQuestion. With three questions,
     * calls move the index to 0, 1 and 2; a fourth call leaves it at 3 and shows nothing new.
     */
    private void showNextQuestion() {
        if (++questionIndex < surveyQuestions.size()) {
            currentQuestion = surveyQuestions.get(questionIndex);
            currentOptions.clear();
            // Copies the choices so currentOptions holds exactly the new question's choices and
            // none of the previous one's.
            currentOptions.addAll(currentQuestion.getChoices());
            showQuestion(questionIndex);
        }
    }


    /**
     * Adds NEW_TASK with CLEAR_TASK so the academy screen starts in a cleared task and back cannot
     * return to the survey.
     */
    private void openAcademy() {
        Intent intent = new Intent(this, AcademyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("propertyCoordinate", currentUser);
        intent.putExtra("propertyId", userId);
        intent.putExtra("visitorContactStatus", visitorContactStatus);
        intent.putExtra("from", fromFlag);
        startActivity(intent);
        finish();
    }

    /**
     * Picks the next screen from the lock manufacturer, compared ignoring case; any other non-null
     * value goes to AccessCodeActivity. With no currentUser or no manufacturer, nothing starts and
     * the survey stays open.
     */
    private void openLockScreen() {

        if (currentUser != null && currentUser.getLockManufacturer() != null) {
            if (currentUser.getLockManufacturer().equalsIgnoreCase("lockly")) {
                Intent intent = new Intent(this, HowToOpenActivity.class);
                // Copies all incoming extras first, so the explicit puts that follow override
                // those keys.
                intent.putExtras(this.getIntent());
                intent.putExtra("propertyCoordinate", currentUser);
                intent.putExtra("propertyId", userId);
                intent.putExtra("visitorContactStatus", visitorContactStatus);
                intent.putExtra("from", fromFlag);
                startActivity(intent);
                finish();
                this.overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            } else if (currentUser.getLockManufacturer().equalsIgnoreCase("Bratezo")) {
                Intent intent = new Intent(this, IglooLockHowToOpenActivity.class);
                intent.putExtras(this.getIntent());
                intent.putExtra("propertyCoordinate", currentUser);
                intent.putExtra("propertyId", userId);
                intent.putExtra("from", fromFlag);
                startActivity(intent);
                finish();
                this.overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            } else {
                Intent intent = new Intent(this, AccessCodeActivity.class);
                intent.putExtras(this.getIntent());
                intent.putExtra("propertyCoordinate", currentUser);
                intent.putExtra("propertyId", userId);
                intent.putExtra("visitorContactStatus", visitorContactStatus);
                intent.putExtra("from", fromFlag);
                startActivity(intent);
                finish();
                this.overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
            }
        }


    }

    /**
     * Hides all four buttons and refills optionButtons with them in fixed order, so each question
     * starts from the full set of four.
     */
    private void hideOptionButtons() {
        optionButtons.clear();
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        button4.setVisibility(View.GONE);

        optionButtons.add(button1);
        optionButtons.add(button2);
        optionButtons.add(button3);
        optionButtons.add(button4);
    }

    /**
     * Fills the views for the question at position. Type 4 is handled as a free-text question, and
     * any other type shows the question's choices as buttons. Each listener captures position,
     * records its answer on that question and compares position with the last index to decide
     * between advancing and saving.
     */
    private void showQuestion(final int position) {
        hideOptionButtons();
        if (currentQuestion != null) {
            questionView.setText(currentQuestion.getText());
            if (surveyQuestions.get(position).getType() == 4) {
                hideOptionButtons();
                answerEditText.setText("");
                optionEditLayout.setVisibility(View.VISIBLE);
                questionView.startAnimation(AnimationFactory.createFadeAnimation(1, 0, 400));
                answerLayout.startAnimation(AnimationFactory.createFadeAnimation(1, 0, 400));
                editDoneButton.setOnClickListener(v -> {
                    // Stores the typed text, which may be empty, on the question before advancing
                    // or saving.
                    surveyQuestions.get(position).setAnswerText(answerEditText.getText().toString());
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        View currentFocus = this.getCurrentFocus();
                        // hideSoftInputFromWindow needs a window token; when nothing has focus a
                        // new View is used, and any exception is swallowed so the answer is still
                        // processed.
                        if (currentFocus == null) {
                            currentFocus = new View(CustomerSurveyActivity.this);
                        }
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    } catch (Exception err) {
                        // failing to hide the keyboard is ignored
                    }
                    // On the last question, hide the inputs, rebuild surveyAnswers from every
                    // question and send them to the presenter.
                    if (position == surveyQuestions.size() - 1) {
                        questionView.setVisibility(View.GONE);
                        hideOptionButtons();
                        optionEditLayout.setVisibility(View.GONE);
                        // Cleared first, so tapping Done again on the last question sends one
                        // answer per question rather than accumulating entries.
                        surveyAnswers.clear();
                        for (int i = 0; i < surveyQuestions.size(); i++) {
                            SurveyAnswer surveyAnswer = new SurveyAnswer();
                            // The customer id is read from session prefs as a string and parsed to
                            // int; a non-numeric value throws NumberFormatException here.
                            surveyAnswer.setCustomer(Integer.parseInt(AppSession.SessionPrefs.getCustomerId()));
                            surveyAnswer.setQuestion(surveyQuestions.get(i).getQuestionId());
                            surveyAnswer.setAnswerText(surveyQuestions.get(i).getAnswerText());
                            // Every question yields one answer carrying both its selected choice
                            // id and its answer text, whichever of the two it was given.
                            surveyAnswer.setChoice(surveyQuestions.get(i).getSelectedChoiceId());
                            surveyAnswers.add(surveyAnswer);
                        }
                        JalriLixPresenter.instance.saveSurveyQuestions(surveyAnswers);
                    } else {
                        showNextQuestion();
                    }
                });
            } else {
                optionEditLayout.setVisibility(View.GONE);
                answerEditText.setText("");
                if (currentOptions.size() > 0) {


                    // Choice i goes on button i; its choice id is kept as the view tag and read
                    // back in the listener.
                    for (int i = 0; i < currentOptions.size(); i++) {
                        optionButtons.get(i).setVisibility(View.VISIBLE);
                        optionButtons.get(i).setText(currentOptions.get(i).getText());
                        optionButtons.get(i).setTag(currentOptions.get(i).getChoiceId());
                        optionButtons.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tag is cast back to Integer, so getChoiceId must supply an
                                // Integer for this cast to succeed.
                                surveyQuestions.get(position).setSelectedChoiceId((Integer) view.getTag());
                                questionView.startAnimation(AnimationFactory.createFadeAnimation(1, 0, 400));
                                answerLayout.startAnimation(AnimationFactory.createFadeAnimation(1, 0, 400));
                                if (position == surveyQuestions.size() - 1) {
                                    questionView.setVisibility(View.GONE);
                                    hideOptionButtons();
                                    // Same answer building as the text path, appended to
                                    // surveyAnswers.
                                    for (int i = 0; i < surveyQuestions.size(); i++) {
                                        SurveyAnswer surveyAnswer = new SurveyAnswer();
                                        surveyAnswer.setCustomer(Integer.parseInt(AppSession.SessionPrefs.getCustomerId()));
                                        surveyAnswer.setQuestion(surveyQuestions.get(i).getQuestionId());
                                        surveyAnswer.setChoice(surveyQuestions.get(i).getSelectedChoiceId());
                                        surveyAnswer.setAnswerText(surveyQuestions.get(i).getAnswerText());
                                        surveyAnswers.add(surveyAnswer);
                                    }

                                    JalriLixPresenter.instance.saveSurveyQuestions(surveyAnswers);
                                } else {
                                    showNextQuestion();
                                }
                            }
                        });
                    }
                    for (int i = 0; currentOptions.size() <= i; i++) {
                        optionButtons.remove(optionButtons.size() - 1);
                    }

                }
            }

        }

        // Fades the views back in; this runs for every question type, after any fade-out started
        // above.
        questionView.startAnimation(AnimationFactory.createFadeAnimation(0, 1, 400));
        answerLayout.startAnimation(AnimationFactory.createFadeAnimation(0, 1, 400));
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so a save result posted while the activity
        // is stopped does not reach onAnswerSaved.
        application.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        application.getEventBus().unregister(this);
    }


    @Subscribe
    public void onAnswerSaved(ListHolderNode l) {
        if (123 == l.getTaskId()) {
            if (l.isSuccess()) {
                Log.e(TAG, "onAnswerSaved:success ");
            }
        } else {
            Log.e(TAG, "onAnswerSaved: failure");
        }
        if (currentUser != null && currentUser.isAcademyActive()) {
            Log.e(TAG, "onAnswerSaved: isAcademyActive = " + currentUser.isAcademyActive());
            openAcademy();
        } else {
            openLockScreen();
        }
    }

}
