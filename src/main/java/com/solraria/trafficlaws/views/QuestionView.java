/*
 * Shows one quiz question with up to four answer boxes and, once answers are revealed, a marked
 * result and a hint. The constructor inflates the layout and looks up its views once. bind then
 * copies a QuestionViewModel into those views and calls updateState, which restores the saved
 * selection and either arms the boxes for input or colours them against the right answer. While
 * input is enabled, a tap makes the boxes act as a single choice, reports the resulting mask to
 * the AnswerListener and stores it in the bound model. bind must run before updateState or any
 * tap, since both read the model.
 */
package com.solraria.trafficlaws.views;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.TextViewCompat;

import com.squareup.picasso.Picasso;
import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.exam.OptionMasks;
import com.solraria.trafficlaws.ui.TouchImageViewActivity;

public final class QuestionView {
  private final View rootView;
  private TextView questionContentView;
  private ImageView questionImage;
  private CheckBox[] answerOptions;
  private View[] dividers;
  private LinearLayout hintLayout;
  private TextView hintTextView;

  /**
   * Loaded once in the constructor. The normal tint is used while answering and for unselected
   * wrong options, and the passed and failed tints mark the revealed result.
   */
  private final ColorStateList failedColors;
  private final ColorStateList passedColors;
  private final ColorStateList normalColors;
  /**
   * Set by bind and mutated by the check listener, so the caller's model object keeps the
   * selection across rebinds.
   */
  private QuestionViewModel viewModel;

  /**
   * Only updateState attaches this, and only in answering mode, so it never fires while answers
   * are revealed or while a saved state is being restored.
   */
  private final CompoundButton.OnCheckedChangeListener checkedListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Unchecking the other boxes makes the four act as one choice. Each box that actually
          // changes re-enters this listener with isChecked false before the outer call finishes,
          // so the answer listener may be told the same value more than once per tap.
          if (isChecked) {
            for (CheckBox button : answerOptions) {
              if (button != buttonView) button.setChecked(false);
            }
          }
          // In revealed mode updateState leaves the listener detached and the boxes unclickable,
          // so this is only a guard.
          if (viewModel.isViewAnswer()) return;

          // Adds the mask of each checked position. After the loop above at most one box is
          // checked, so the result is that position's mask, or 0 when the only checked box is
          // cleared.
          int selectedAnswer = 0;
          if (answerOptions[0].isChecked()) {
            selectedAnswer += OptionMasks.INSTANCE.getMasks()[0];
          }
          if (answerOptions[1].isChecked()) {
            selectedAnswer += OptionMasks.INSTANCE.getMasks()[1];
          }
          if (answerOptions[2].isChecked()) {
            selectedAnswer += OptionMasks.INSTANCE.getMasks()[2];
          }
          if (answerOptions[3].isChecked()) {
            selectedAnswer += OptionMasks.INSTANCE.getMasks()[3];
          }

          Log.d(QuestionView.class.getName(), "Selected Answer = " + selectedAnswer);
          // The listener is called before the model is updated, so during the call the model still
          // holds the previous selection.
          AnswerListener listener = QuestionView.this.listener;
          if (listener != null) {
            listener.onAnswerSelected(viewModel.getQuestionId(), selectedAnswer);
          }
          viewModel.setSelectedAnswer(selectedAnswer);
        }
      };

  /**
   * Optional; with no listener set, selections are only stored in the model.
   */
  private QuestionView.AnswerListener listener;

  public interface AnswerListener {
    /**
     * @param questionId id of the answered question
     * @param selectedAnswer each bit representing selected answer
     */
    void onAnswerSelected(int questionId, int selectedAnswer);
  }

  public QuestionView(final LayoutInflater inflater, final ViewGroup container) {
    // The view is not attached to the container; the caller places getView where it is needed.
    rootView = inflater.inflate(R.layout.view_quiz_question, container, false);
    failedColors = ContextCompat.getColorStateList(rootView.getContext(), R.color.sl_checkbox_failed_colors);
    passedColors = ContextCompat.getColorStateList(rootView.getContext(), R.color.sl_checkbox_passed_colors);
    normalColors = ContextCompat.getColorStateList(rootView.getContext(), R.color.sl_checkbox_normal_colors);
    bindViews();
  }

  /**
   * The check listener is detached first, so clearing a box left checked by an earlier question
   * changes neither model. An empty text hides the option and its divider and clears its check;
   * updateState skips hidden options, so they never count toward a selection. A non-empty text
   * clears the check, text style and tint left by an earlier question.
   */
  private void bindAnswer(CheckBox answer, String text, View divider) {
    answer.setOnCheckedChangeListener(null);
    if (text.length() == 0) {
      answer.setChecked(false);
      answer.setVisibility(View.GONE);
      if (divider != null) {
        divider.setVisibility(View.GONE);
      }
    } else {
      answer.setVisibility(View.VISIBLE);
      if (divider != null) {
        divider.setVisibility(View.VISIBLE);
      }
      answer.setText(text);
      answer.setChecked(false);
      TextViewCompat.setTextAppearance(answer, R.style.question_content_normal_text);
      CompoundButtonCompat.setButtonTintList(answer, normalColors);
    }
  }

  /**
   * Array order fixes option positions 0 to 3, which the check listener pairs with mask positions
   * 0 to 3.
   */
  private void bindViews() {
    questionContentView = rootView.findViewById(R.id.questionContentTextView);
    questionImage = rootView.findViewById(R.id.questionContentImageView);
    answerOptions = new CheckBox[] {
        rootView.findViewById(R.id.answer1CheckBox),
        rootView.findViewById(R.id.answer2CheckBox),
        rootView.findViewById(R.id.answer3CheckBox),
        rootView.findViewById(R.id.answer4CheckBox)
    };
    dividers = new View[]
    {
      rootView.findViewById(R.id.answer1Divider),
      rootView.findViewById(R.id.answer2Divider),
      rootView.findViewById(R.id.answer3Divider),
      rootView.findViewById(R.id.answer4Divider)
    };
    hintLayout = rootView.findViewById(R.id.hintLayout);
    hintTextView = rootView.findViewById(R.id.hintTextView);
  }

  public void bind(QuestionViewModel questionViewModel) {
    viewModel = questionViewModel;
    questionContentView.setText(viewModel.getContent());
    // A positive rightRequired switches the question text to the required style.
    if (viewModel.getRightRequired() > 0) {
      TextViewCompat.setTextAppearance(questionContentView, R.style.QuestionContentRequiredText);
    } else {
      TextViewCompat.setTextAppearance(questionContentView, R.style.QuestionContentText);
    }

    String imageName = viewModel.getImageFile();
    // An empty name hides the image and drops the click handler, so a reused view cannot open the
    // previous question's image.
    if (imageName.length() == 0) {
      questionImage.setVisibility(View.GONE);
      questionImage.setOnClickListener(null);
    } else {
      // Images are read from the app's assets under images/.
      Picasso.get()
          .load("file:///android_asset/images/" + viewModel.getImageFile())
          .into(questionImage);
      questionImage.setVisibility(View.VISIBLE);
      questionImage.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Reads the image name from the model bound at click time rather than capturing it
              // when the handler is set.
              Intent intent =
                  TouchImageViewActivity.navigator
                      .createIntent(rootView.getContext(), viewModel.getImageFile());
              rootView.getContext().startActivity(intent);
            }
          });
    }

    // Only the third and fourth options toggle a divider; the first two dividers keep whatever
    // visibility the layout gives them.
    bindAnswer(answerOptions[0], viewModel.getAnswer1(), null);
    bindAnswer(answerOptions[1], viewModel.getAnswer2(), null);
    bindAnswer(answerOptions[2], viewModel.getAnswer3(), dividers[2]);
    bindAnswer(answerOptions[3], viewModel.getAnswer4(), dividers[3]);
    // Needed because bindAnswer cleared every box; this restores the model's saved selection and
    // look.
    updateState();
  }

  /** Update the answer options and hint for the current state */
  public void updateState() {
    // Advances only for visible options, so mask positions are handed out in order of the boxes
    // actually shown.
    int maskIndex = 0;
    for (CheckBox answer : answerOptions) {
      if (answer.getVisibility() == View.VISIBLE) {
        // Detached so that setChecked below restores the saved selection without firing the
        // listener or writing back to the model.
        answer.setOnCheckedChangeListener(null);
        answer.setClickable(!viewModel.isViewAnswer());
        int selectedBit = viewModel.getSelectedAnswer() & OptionMasks.INSTANCE.getMasks()[maskIndex];
        boolean selected = selectedBit > 0;
        answer.setChecked(selected);
        // In revealed mode each shown box gets one of three looks. A selected box whose bit
        // matches the right answer gets the passed mark. A selected box that does not match gets
        // the failed mark. An unselected box is tinted as passed only if it is part of the right
        // answer, which points out a missed correct option.
        if (viewModel.isViewAnswer()) {
          int correctBit = viewModel.getRightAnswer() & OptionMasks.INSTANCE.getMasks()[maskIndex];
          if (selected) {
            // For example, if this option's mask is in both selectedAnswer and rightAnswer, both
            // bits equal that mask and the box is marked passed; if it is only in selectedAnswer,
            // correctBit is 0 and the box is marked failed.
            if (correctBit != selectedBit) {
              answer.setButtonDrawable(
                  ContextCompat.getDrawable(rootView.getContext(), R.drawable.sl_checkbox_failed_24dp));
              CompoundButtonCompat.setButtonTintList(answer, failedColors);
              TextViewCompat.setTextAppearance(answer, R.style.question_content_wrong_text);

            } else {
              answer.setButtonDrawable(
                  ContextCompat.getDrawable(rootView.getContext(), R.drawable.sl_checkbox_passed_24dp));
              CompoundButtonCompat.setButtonTintList(answer, passedColors);
              TextViewCompat.setTextAppearance(answer, R.style.question_content_right_text);
            }
          } else {
            answer.setButtonDrawable(
                ContextCompat.getDrawable(rootView.getContext(), R.drawable.sl_checkbox_passed_24dp));
            if (correctBit <= 0) {
              CompoundButtonCompat.setButtonTintList(answer, normalColors);
              TextViewCompat.setTextAppearance(answer, R.style.question_content_normal_text);
            } else {
              CompoundButtonCompat.setButtonTintList(answer, passedColors);
              TextViewCompat.setTextAppearance(answer, R.style.question_content_right_text);
            }
          }
        } else {
          // Answering mode resets the icon and tint but leaves the text style set by bindAnswer.
          // It re-arms the listener last, so none of the restoring calls above reach it.
          answer.setButtonDrawable(
              ContextCompat.getDrawable(rootView.getContext(), R.drawable.sl_checkbox_passed_24dp));
          CompoundButtonCompat.setButtonTintList(answer, normalColors);
          answer.setOnCheckedChangeListener(checkedListener);
        }
        maskIndex++;
      }
    }
    // The hint appears only after answers are revealed and only when it is non-empty; its text is
    // parsed as HTML.
    if (viewModel.isViewAnswer()
        && viewModel.getHint().length() > 0) {
      hintLayout.setVisibility(View.VISIBLE);
      hintTextView.setVisibility(View.VISIBLE);
      // The fromHtml overload that takes a mode flag exists from API 24; older versions use the
      // single-argument form.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        hintTextView.setText(Html.fromHtml(viewModel.getHint(), Html.FROM_HTML_MODE_COMPACT));
      }
      else {
        hintTextView.setText(Html.fromHtml(viewModel.getHint()));
      }
    } else {
      hintLayout.setVisibility(View.GONE);
      hintTextView.setVisibility(View.GONE);
    }
  }

  public View getView() {
    return rootView;
  }

  public void setListener(AnswerListener listener) {
    this.listener = listener;
  }
}
