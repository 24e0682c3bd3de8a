/*
 * Presents one multiple-choice question with five radio options taken from the AnswerChoices in
 * its arguments, and records whether the picked option is correct. onCreateView builds the option
 * texts from the first four options plus the last one. It makes sure the option at the default
 * index sits among the first four, and onViewCreated then puts the texts on the views. Picking an
 * option sets the score read by getSelectedAnswer and moves the activity's ViewPager from page 0
 * to 1, or from 1 to 2.
 */
package fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalrilix.android.R;
import com.jalrilix.android.api.model.AnswerChoices;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuestionFragment extends Fragment {

    private final String tag = "QuestionFragment"; // Debug tag
    /**
     * Holds -1 until an option is picked, then 1 for the correct option and 0 for any other.
     */
    int selectedAnswer = -1;

    private List<String> options = new ArrayList<>();
    private RadioButton option1, option2, option3, option4, option5;
    private TextView questionView;
    private RadioGroup optionGroup;
    private AnswerChoices question; // Passed in the fragment arguments
    private int position;

    // Empty constructor, required as per Fragment docs
    public QuestionFragment() {
    }

    // newInstance constructor for creating fragment with arguments
    public static QuestionFragment newInstance(AnswerChoices question, int position) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        // AnswerChoices goes into the arguments as Serializable, so it survives fragment
        // recreation together with the position.
        args.putSerializable("question", question);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    // Show the question and options, and move on once an option is picked
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on onCreateView having already set question and filled options with five
        // entries.
        questionView.setText(question.getText());
        option1.setText(options.get(0));
        option2.setText(options.get(1));
        option3.setText(options.get(2));
        option4.setText(options.get(3));
        option5.setText(options.get(4));

        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The hosting activity must contain a ViewPager with id viewPager.
                ViewPager viewPager = getActivity().findViewById(R.id.viewPager);
                RadioButton radioButton = group.findViewById(checkedId);
                Log.i(tag, "selected " + radioButton.getText().toString() + " Correct " + question.getOptions().get(question.getDefaultIndex()).toString());

                // An exact, case-sensitive text match against the correct option.
                if (radioButton.getText().toString().equals(question.getOptions().get(question.getDefaultIndex()).toString())) {
                    selectedAnswer = 1;
                } else {
                    selectedAnswer = 0;
                }

                // At any position other than 0 or 1, picking an answer leaves the pager where it
                // is.
                if (position == 0) {
                    viewPager.setCurrentItem(1, true);
                } else if (position == 1) {
                    viewPager.setCurrentItem(2, true);
                }
            }
        });
    }

    // Inflate the view for a fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        questionView = view.findViewById(R.id.tvQuestion);
        option1 = view.findViewById(R.id.rbOption1);
        option2 = view.findViewById(R.id.rbOption2);
        option3 = view.findViewById(R.id.rbOption3);
        option4 = view.findViewById(R.id.rbOption4);
        option5 = view.findViewById(R.id.rbOption5);
        optionGroup = view.findViewById(R.id.rdGroup);

        question = (AnswerChoices) getArguments().getSerializable("question");
        position = getArguments().getInt("position");
        options.add(question.getOptions().get(0));
        options.add(question.getOptions().get(1));
        options.add(question.getOptions().get(2));
        options.add(question.getOptions().get(3));
        // The fifth slot is always the last option, e.g. the sixth when there are six; the
        // question needs at least four options.
        options.add(question.getOptions().get(question.getOptions().size()-1));

        String correctAnswer = question.getOptions().get(question.getDefaultIndex());
        Log.i(tag, "Correct ans " + correctAnswer);
        boolean correctFound = false;

        // If the right answer is not among the first 4 options, put it at a random place among them
        for (int i = 0; i < 4; i++) {
            if (options.get(i).equalsIgnoreCase(correctAnswer)) {
                correctFound = true;
            }
        }

        if (!correctFound) {
            Random r = new Random();
            int High = 4;
            // nextInt(4) yields 0 to 3, so only one of the first four slots is replaced.
            int optionToBeReplaced = r.nextInt(High);
            // Removing and then inserting at the same index keeps exactly five entries.
            options.remove(optionToBeReplaced);
            options.add(optionToBeReplaced, correctAnswer);
        }

        return view;
    }

    public int getSelectedAnswer() {
        return selectedAnswer;
    }

}
