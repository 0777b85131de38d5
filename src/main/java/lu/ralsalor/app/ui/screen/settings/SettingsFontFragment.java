/*
 * Lets the user choose the reading text size: a sample text starts at the saved size, a seek bar
 * resizes it live, and the value is written to preferences only when a drag ends.
 */
package lu.ralsalor.app.ui.screen.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.domain.manager.PreferencesManager;

public class SettingsFontFragment extends Fragment {

    public static final String TAG = "SettingsFontFragment";
    public static final int FONT_DEFAULT_SIZE = 18;

    private TextView mTextViewLorem;

    /**
     * newInstance
     *
     * @return SettingsFontFragment
     */
    public static SettingsFontFragment newInstance() {
        return new SettingsFontFragment();
    }

    /**
     * onCreateView
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return view inflated View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = APIUpgradeHelper.inflate(inflater, R.layout.fragment_settings_font, container, false);
        // Get seekbar
        AppCompatSeekBar seekBar = view.findViewById(R.id.seek_bar);
        mTextViewLorem = view.findViewById(R.id.textView_loremIpsum);
        // Get saved value
        int fontSize = PreferencesManager.getPrefUserTypographySize(getActivity());
        mTextViewLorem.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // Min value : 10sp, so the text stays readable; max value : 30sp
        seekBar.setMin(10);
        seekBar.setMax(30);
        // If the saved size lies outside 10 to 30 the seek bar clamps its own position, while the
        // sample keeps the saved size until the user drags.
        seekBar.setProgress(fontSize);
        // Drag seekbar callback
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setTextSize with a bare number uses sp, the same unit as the initial size, and
                // each step only updates the preview.
                mTextViewLorem.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving on release writes the final value once per gesture rather than every
                // intermediate step.
                PreferencesManager.setPrefUserTypographySize(getActivity(), seekBar.getProgress());
            }
        });
        return view;
    }
}
