/*
 * Shows a dialog where the user picks one subtitle track from a single-choice list and a text size
 * from a slider, then confirms with an Apply button. setData must run before show, because show
 * builds the list adapter from mData and reads its size. The list and slider listeners write the
 * choices into the public fields mSelectedSubtitle and mSelectedTextSize. Pressing Apply dismisses
 * the dialog and calls the listener, which reads those fields. A back press or outside touch
 * closes the dialog without calling the listener.
 */
package vn.com.teltazo.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import vn.com.teltazo.R;

public class SubtitleConfigPopup {
    /**
     * Called after Apply is pressed and the dialog is gone; cancelling the dialog does not reach
     * it.
     */
    public interface PopupListener {
        void popupDismiss(SubtitleConfigPopup popup);
    }

    protected Context mContext;
    protected AlertDialog.Builder alertBuilder;
    protected AlertDialog alert;
    protected View contentView;
    protected TextView mTitleLabel;
    protected ListView mListData;
    List<String> mData;
    PopupListener mListener;
    /**
     * Position in mData; a value outside the list leaves every row unchecked when the dialog
     * opens.
     */
    public int mSelectedSubtitle;
    SeekBar mSubtitleSizeSelect;
    TextView mSubtitleTextSizeLabel;
    Button mApplyButton;
    /**
     * Slider progress used as a size step; only 0, 1 and 2 get their own label in displayTextSize.
     */
    public int mSelectedTextSize;

    public SubtitleConfigPopup(Context context, PopupListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setData(List<String> data, int selectedSubtitle, int selectedTextSize) {
        mData = data;
        mSelectedSubtitle = selectedSubtitle;
        mSelectedTextSize = selectedTextSize;
    }

    public void show() {
        alertBuilder = new AlertDialog.Builder(mContext, R.style.CustomDialog);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_select_subtitle, null);
        mTitleLabel = contentView.findViewById(R.id.title_label);
        mListData = contentView.findViewById(R.id.list_data);
        mSubtitleTextSizeLabel = contentView.findViewById(R.id.subtitle_text_size_label);
        mSubtitleSizeSelect = contentView.findViewById(R.id.subtitle_text_size_slider);
        mApplyButton = contentView.findViewById(R.id.apply_button);
        alertBuilder.setView(contentView);
        alertBuilder.setCancelable(true);
        contentView.setBackgroundColor(Color.TRANSPARENT);

        // Both the dialog window and the inflated view are made transparent, so only the layout's
        // own backgrounds are drawn.
        alert = alertBuilder.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ArrayAdapter adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, mData);
        mListData.setAdapter(adapter);
        mListData.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // A value such as -1, or one equal to mData.size(), checks no row and never passes an
        // out-of-range position.
        if (mSelectedSubtitle >= 0 && mSelectedSubtitle < mData.size()) {
            mListData.setItemChecked(mSelectedSubtitle, true);
        }

        mListData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the field changes here; the listener sees the pick when Apply is pressed.
                mSelectedSubtitle = position;
            }
        });

        // Chinh size ban dau
        mSubtitleSizeSelect.setProgress(mSelectedTextSize);

        mSubtitleSizeSelect.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignoring changes not made by the user keeps programmatic setProgress calls from
                // overwriting the stored size.
                if (fromUser) {
                    // progress dung lam index co chu: 0 la nho nhat, 2 la lon nhat
                    mSelectedTextSize = progress;
                    displayTextSize();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                if (mListener != null) mListener.popupDismiss(SubtitleConfigPopup.this);
            }
        });

        // The slider listener was attached after the initial setProgress, so the label is drawn
        // here once for the starting size.
        displayTextSize();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    void displayTextSize() {
        // Medium is the fallback for any size outside 0..2, and in that case the label text is
        // left unchanged.
        int textAppearance = android.R.style.TextAppearance_Medium;
        if (mSelectedTextSize == 0) {
            mSubtitleTextSizeLabel.setText("Cỡ chữ : Nhỏ");
            textAppearance = android.R.style.TextAppearance_Small;
        } else if (mSelectedTextSize == 1) {
            mSubtitleTextSizeLabel.setText("Cỡ chữ : Bình thường");
            textAppearance = android.R.style.TextAppearance_Medium;
        } else if (mSelectedTextSize == 2) {
            mSubtitleTextSizeLabel.setText("Cỡ chữ : Lớn");
            textAppearance = android.R.style.TextAppearance_Large;
        }

        // The int-only setTextAppearance exists from API 23 onward; older versions need the
        // Context overload, which is why the deprecation and NewApi warnings are suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSubtitleTextSizeLabel.setTextAppearance(textAppearance);
        } else {
            mSubtitleTextSizeLabel.setTextAppearance(mSubtitleTextSizeLabel.getContext(), textAppearance);
        }
    }
}
