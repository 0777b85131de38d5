/*
 * Runs the sign-up screen, shown either full screen or as a popup through the adaptive base
 * activity. When the user submits, the email, password with confirmation, first and last name,
 * gender radio group and an optional subscriber number are validated locally, and the account is
 * created through SSOManager.createUser. On success the screen either flips straight to a success
 * page or first logs in and then flips to it. The flags set during submission also drive a focus
 * listener that recolors each field's icon. Whether the success page is showing is saved in the
 * instance state and restored in onCreate.
 */
package lu.ralsalor.app.ui.screen.authentication;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lu.ralsalor.app.R;
import lu.ralsalor.app.core.helper.APIUpgradeHelper;
import lu.ralsalor.app.core.helper.DrawableHelper;
import lu.ralsalor.app.core.helper.FormHelper;
import lu.ralsalor.app.core.interfaces.ISSOResult;
import lu.ralsalor.app.core.model.SSOResult;
import lu.ralsalor.app.core.util.KeyboardUtils;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.app.AppManager;
import lu.ralsalor.app.domain.manager.SSOManager;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.analytics.EPEvent;
import lu.ralsalor.app.ui.helper.AbstractAdaptivePopupActivity;
import lu.ralsalor.app.ui.helper.UniversalAppHelper;
import lu.ralsalor.app.ui.screen.settings.InfoActivity;

public class RegistrationActivity extends AbstractAdaptivePopupActivity
{
    /**
     * Bundle key for mIsSuccessShown; onCreate reads it back after recreation to flip to the
     * success page again.
     */
    private static final String STATE__VIEW__SUCCESS_SHOWN = "STATE__VIEW__SUCCESS_SHOWN";

    /**
     * The focus listener compares these tags to find which field's icon to highlight; the password
     * and confirmation fields share TAG_PASSWORD, so both highlight the same icon.
     */
    private static final String TAG_EMAIL = "tag.email";
    private static final String TAG_PASSWORD = "tag.password";
    private static final String TAG_FIRST_NAME = "tag.first_name";
    private static final String TAG_LAST_NAME = "tag.last_name";

    /**
     * Minimum length passed to FormHelper.validateString in validatePassword, checked only after
     * the confirmation check passes.
     */
    private static final int PASSWORD_MIN_CHARACTERS = 8;
    private static final String EMAIL_REGEX = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}";

    /**
     * Accepts any run of digits, including none; validateSubscriberNumber handles the empty case
     * and the allowed lengths separately.
     */
    private static final String SUBSCRIBER_NUMBER_REGEX =  "\\d*";


    private EditText mEditTextEmail;
    private EditText mEditTextPassword;
    private EditText mEditTextPasswordConfirmation;
    private EditText mEditTextFirstName;
    private EditText mEditTextLastName;
    private RadioGroup mRadioGroupGender;
    private TextView mTextViewGenderError;
    private TextInputLayout mTextInputLayoutEmail;
    private TextInputLayout mTextInputLayoutPassword;
    private TextInputLayout mTextInputLayoutPasswordConfirmation;
    private TextInputLayout mTextInputLayoutFirstName;
    private TextInputLayout mTextInputLayoutLastName;
    private TextInputLayout mTextInputLayoutSubscriberNumber;
    private SwitchCompat mSwitchOptIn1;
    private SwitchCompat mSwitchOptIn2;

    private EditText mEditTextSubscriberNumber;

    //views icons
    private ImageView mImageViewEmail;
    private ImageView mImageViewPassword;
    private ImageView mImageViewFirstName;
    private ImageView mImageViewLastName;
    private ImageView mImageViewGender;
    private View mSubscriberLayout;

    /**
     * Stays false until the first submit tap and is never reset. Before that, the focus listener
     * treats every field as valid for coloring; after it, the per-field flags decide.
     */
    boolean mIsSubmitting = false;
    private int mIconColorNormal;
    private int mIconColorSelected;
    private int mIconColorError;

    // Manage error from signup form
    boolean mIsEmailValidate = false;
    boolean mIsPasswordValidate = false;
    boolean mIsGenderValidate = false;
    boolean mIsFirstNameValidate = false;
    boolean mIsLastNameValidate = false;

    /**
     * Gates submission like the other flags, but no icon exists for this field, so the focus
     * listener never reads it.
     */
    boolean mIsSubscriberNumberValidate = false;

    // Compute success view
    private boolean mIsFreeOfferEnabled = false;
    /**
     * Set only by switchToSuccessView and saved by onSaveInstanceState.
     */
    private boolean mIsSuccessShown = false;

    // Store
    private String mStoreID;
    private String mOfferId;

    @Override
    protected int getSmartphoneLayoutResId()
    {
        return R.layout.activity_registration;
    }

    @Override
    protected int getPopupLayoutResId()
    {
        return R.layout.include_registration;
    }

    @Override
    protected int getActivityTitleResId()
    {
        return 0;
    }

    @Override
    protected int getBackgroundColorResId()
    {
        return R.color.registerActivity__bgColor;
    }

    @Override
    protected boolean hasDefaultPopupPadding()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs before any lookup below, since every view is found through getMainView() from the
        // base activity.
        super.onCreate(savedInstanceState);

        final TextView titleView = getMainView().findViewById(R.id.textViewTitle);
        final TextView cguView = getMainView().findViewById(R.id.textView_cgu);
        final TextView webShopLink = getMainView().findViewById(R.id.RegistrationWebshopLink);

        // EditText for signup form
        mEditTextEmail = getMainView().findViewById(R.id.editText_email);
        mEditTextPassword = getMainView().findViewById(R.id.editText_password);
        mEditTextPasswordConfirmation = getMainView().findViewById(R.id.editText_password_confirmation);
        mEditTextFirstName = getMainView().findViewById(R.id.editText_firstName);
        mEditTextLastName = getMainView().findViewById(R.id.editText_lastName);
        mRadioGroupGender = getMainView().findViewById(R.id.radioGroup);
        mTextViewGenderError = getMainView().findViewById(R.id.textView_gender_error);

        // TextInputLayout for signup form
        mTextInputLayoutEmail = getMainView().findViewById(R.id.textInputLayout_email);
        mTextInputLayoutPassword = getMainView().findViewById(R.id.textInputLayout_password);
        mTextInputLayoutPasswordConfirmation = getMainView().findViewById(R.id.textInputLayout_password_confirmation);
        mTextInputLayoutFirstName = getMainView().findViewById(R.id.textInputLayout_firstName);
        mTextInputLayoutLastName = getMainView().findViewById(R.id.textInputLayout_lastName);

        // SwitchButton
        mSwitchOptIn1 = getMainView().findViewById(R.id.switch_optin_1);
        mSwitchOptIn2 = getMainView().findViewById(R.id.switch_optin_2);

        // Buttons
        final Button button = getMainView().findViewById(R.id.button);

        // Images (check icons)
        mImageViewEmail = getMainView().findViewById(R.id.imageView_email);
        mImageViewPassword = getMainView().findViewById(R.id.imageView_password);
        mImageViewGender = getMainView().findViewById(R.id.imageView_gender);
        mImageViewFirstName = getMainView().findViewById(R.id.imageView_firstName);
        mImageViewLastName = getMainView().findViewById(R.id.imageView_lastName);

        // We set now the layout for subscriber number
        mSubscriberLayout = getMainView().findViewById(R.id.layout_registration_form_subscriber_number);
        mTextInputLayoutSubscriberNumber = getMainView().findViewById(R.id.textInputLayout_subscriber_number);
        mEditTextSubscriberNumber = getMainView().findViewById(R.id.editText_subscriber_number);

        final Button buttonContinue = getMainView().findViewById(R.id.button_continue);

        mStoreID = AppConfigurator.getFeatureRegistrationStoreID(this);

        // Free offer; the subscriber number field is shown only if not SSO
        mIsFreeOfferEnabled = AppConfigurator.isFeatureRegistrationFreeOfferEnabled(this);
        // The subscriber number row is hidden for the Auth0 sign-on. Its field then stays empty,
        // which validateSubscriberNumber accepts, so submission is not blocked by a field the user
        // cannot see.
        if (!AppManager.isSSOAuth0()) {
            mSubscriberLayout.setVisibility(View.VISIBLE);
        } else {
            mSubscriberLayout.setVisibility(View.GONE);
        }

        // We get all colors we needed to update icons (check icons)
        mIconColorNormal = APIUpgradeHelper.getColor(this, R.color.form__textColor__label);
        mIconColorSelected = APIUpgradeHelper.getColor(this, R.color.form__textColor__hover);
        mIconColorError = APIUpgradeHelper.getColor(this, R.color.form__textColor__error);

        // We add text and title
        titleView.setText(String.format(getResources().getString(R.string.includeRegistrationForm_title), getResources().getString(R.string.app_name)));
        mSwitchOptIn1.setText(getString(R.string.includeRegistrationForm_optIn1));

        // We add tags of each editText (both password fields share the same tag)
        mEditTextEmail.setTag(TAG_EMAIL);
        mEditTextEmail.setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mEditTextPassword.setTag(TAG_PASSWORD);
        mEditTextPasswordConfirmation.setTag(TAG_PASSWORD); // Same tag for confirmation password
        mEditTextPassword.setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mEditTextPasswordConfirmation.setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mEditTextFirstName.setTag(TAG_FIRST_NAME);
        mEditTextFirstName.setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mEditTextLastName.setTag(TAG_LAST_NAME);
        mEditTextLastName.setOnFocusChangeListener(new OnEditTextFocusChangedListener());

        // We disable copy/paste
        mEditTextPasswordConfirmation.setLongClickable(false);

        // We hide all errors (when the screen is loading)
        mTextInputLayoutEmail.setErrorEnabled(false);
        mTextInputLayoutPassword.setErrorEnabled(false);
        mTextInputLayoutPasswordConfirmation.setErrorEnabled(false);
        mTextInputLayoutFirstName.setErrorEnabled(false);
        mTextInputLayoutLastName.setErrorEnabled(false);
        mTextInputLayoutSubscriberNumber.setErrorEnabled(false);

        // We transform all password field to dot (invisible password)
        mEditTextPassword.setTransformationMethod(new PasswordTransformationMethod());
        mEditTextPasswordConfirmation.setTransformationMethod(new PasswordTransformationMethod());

        // link to web view (terms)
        cguView.setOnClickListener(new OnCGUClickListener());

        // link to webshop
        webShopLink.setOnClickListener(new OnWebshopClickListener());

        // Continue after success form, we open the news
        buttonContinue.setOnClickListener(new OnSuccessContinueClickListener());

        // Submitting form
        button.setOnClickListener(new OnSubmitClickListener());

        // Only the success flag is restored here. If it is set, the flipper is moved to the
        // success page again; otherwise the form shows as freshly created.
        if(savedInstanceState != null) {
            final boolean isSuccessViewShown = savedInstanceState.getBoolean(STATE__VIEW__SUCCESS_SHOWN);
            if(isSuccessViewShown) {
                switchToSuccessView();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whether the success page is showing so that onCreate can restore it after
        // recreation.
        outState.putBoolean(STATE__VIEW__SUCCESS_SHOWN, mIsSuccessShown);
    }

    private class OnWebshopClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Opens the configured webshop URL with ACTION_VIEW, so the system picks the app that
            // handles the link.
            Intent webShopIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(RegistrationActivity.this.getString(R.string.conf_feature_webshop_url)));
            RegistrationActivity.this.startActivity(webShopIntent);
        }
    }

    private class OnSuccessContinueClickListener implements View.OnClickListener {
        public void onClick(final View v)
        {
            // Leaves the success page for the news screen.
            UniversalAppHelper.displayNewsActivity(v.getContext());
        }
    }

    private class OnSubmitClickListener implements View.OnClickListener
    {
        public void onClick(final View v)
        {
            // We submit form and activate all form error message if there are errors
            mIsSubmitting = true;

            // All six validators run without short-circuiting, so every invalid field shows its
            // error and red icon in one tap.
            mIsEmailValidate = validateEmail();
            mIsPasswordValidate = validatePassword();
            mIsGenderValidate = validateGender();
            mIsFirstNameValidate = validateFirstName();
            mIsLastNameValidate = validateLastName();
            mIsSubscriberNumberValidate = validateSubscriberNumber();

            // Any failed field stops here, before the progress dialog is shown or any network call
            // is made.
            if(!mIsEmailValidate || !mIsPasswordValidate || !mIsGenderValidate || !mIsFirstNameValidate || !mIsLastNameValidate || !mIsSubscriberNumberValidate) {
                return;
            }

            // Shown only once validation passes; the createUser callback hides it first, whatever
            // the status.
            showProgressDialog(R.string.progressBar__registration);

            final String email = mEditTextEmail.getText().toString();
            final String password = mEditTextPassword.getText().toString();


            final String firstName = mEditTextFirstName.getText().toString();
            final String lastName = mEditTextLastName.getText().toString();
            final String gender;
            final boolean optIn1 = mSwitchOptIn1.isChecked();
            final boolean optIn2 = mSwitchOptIn2.isChecked();
            // Maps the checked radio button to its localized label. A checked id that matches
            // neither button gives null, since validateGender only rejects NO_ID.
            if (R.id.radioButton_madam == mRadioGroupGender.getCheckedRadioButtonId()) {
                gender = getString(R.string.radioButton_madam);
            } else if (R.id.radioButton_mister == mRadioGroupGender.getCheckedRadioButtonId()) {
                gender = getString(R.string.radioButton_mister);
            } else {
                gender = null;
            }

            // The account is created asynchronously with the support loader manager, and the
            // result arrives in onFinished below; the subscriber number is not part of this call.
            SSOManager.getInstance().createUser(RegistrationActivity.this, email, password, firstName, lastName, gender, optIn1, optIn2, getSupportLoaderManager(), new ISSOResult()
            {
                @Override
                public void onFinished(final SSOResult result)
                {
                    hideProgressDialog();
                    if (SSOResult.Status.SUCCESS == result.getStatus())
                    {
                        // With the free offer and a multi-step registration, we show the success view, otherwise we log in
                        if (mIsFreeOfferEnabled && SSOManager.getInstance().hasRegistrationMultipleSteps())
                        {
                            switchToSuccessView();
                        }
                        else
                        {
                            login(RegistrationActivity.this, email, password);
                        }

                        // send event
                        AnalyticsManager.Companion.getInstance().track(getActivity(), EPEvent.ACCOUNT_SIGNUP, email);
                    }
                    else if (SSOResult.Status.PARAMETERS_ERROR == result.getStatus())
                    {
                        // A parameters error is reported both as a general message and as an error
                        // on the email field with its icon in the error color.
                        showUserError(R.string.message__registration__error_login);
                        mTextInputLayoutEmail.setErrorEnabled(true);
                        mTextInputLayoutEmail.setError(getString(R.string.includeRegistrationForm_error2_email));
                        updateColorIcon(mImageViewEmail, mIconColorError);
                    }
                    else if (SSOResult.Status.NETWORK_ERROR == result.getStatus())
                    {
                        showUserNetworkError();
                    }
                    else if (SSOResult.Status.UNKNOWN_ERROR == result.getStatus())
                    {
                        // An unknown error is shown to the user as the email-already-exists
                        // message; any other status only hides the progress dialog.
                        showUserError(R.string.includeRegistrationForm_email_exist);
                    }
                }
            });
        }
    }

    private class OnEditTextFocusChangedListener implements View.OnFocusChangeListener
    {
        /**
         * hasFocus is not read, so gaining and losing focus run the same recoloring. The first
         * step returns every valid icon to normal and leaves failed ones red. The second step
         * highlights the focused field's icon unless it failed the last submit. For example, after
         * a submit with a bad email, focusing the email field keeps its icon red.
         */
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Reset the icons of all valid fields to the normal color
            if (!mIsSubmitting || mIsEmailValidate) {
                updateColorIcon(mImageViewEmail, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsPasswordValidate) {
                updateColorIcon(mImageViewPassword, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsGenderValidate) {
                updateColorIcon(mImageViewGender, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsFirstNameValidate) {
                updateColorIcon(mImageViewFirstName, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsLastNameValidate) {
                updateColorIcon(mImageViewLastName, mIconColorNormal);
            }

            // we highlight the icon of the selected field only if this selected field is validate
            if (TAG_EMAIL.equals(v.getTag()))
            {
                if (!mIsSubmitting || mIsEmailValidate)
                {
                    updateColorIcon(mImageViewEmail, mIconColorSelected);
                }
            }
            else if (TAG_PASSWORD.equals(v.getTag()))
            {
                if (!mIsSubmitting || mIsPasswordValidate)
                {
                    updateColorIcon(mImageViewPassword, mIconColorSelected);
                }
            }
            else if (TAG_FIRST_NAME.equals(v.getTag()))
            {
                if (!mIsSubmitting || mIsFirstNameValidate)
                {
                    updateColorIcon(mImageViewFirstName, mIconColorSelected);
                }
            }
            else if (TAG_LAST_NAME.equals(v.getTag()))
            {
                if (!mIsSubmitting || mIsLastNameValidate)
                {
                    updateColorIcon(mImageViewLastName, mIconColorSelected);
                }
            }
        }
    }

    private class OnCGUClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // Opens InfoActivity with a title label and the terms page bundled in the app's
            // assets, passed through the "extra.label" and "extra.url" extras.
            final Intent infoIntent = new Intent(v.getContext(), InfoActivity.class);
            infoIntent.putExtra("extra.label", getString(R.string.activityTitle_cgu));

            final String cguPath = "file:///android_asset/references/cgu.html";
            infoIntent.putExtra("extra.url", cguPath);

            RegistrationActivity.this.startActivity(infoIntent);
        }
    }

    // Methods
    private void switchToSuccessView()
    {
        // Hides the keyboard, since the form fields that owned it are no longer shown.
        KeyboardUtils.hideKeyboard(this);
        // Set before the views change, so a state save from this point on restores the success
        // page.
        mIsSuccessShown = true;

        final ViewFlipper viewFlipper = getMainView().findViewById(R.id.viewFlipper);
        // Shows the flipper's second child, the success page.
        viewFlipper.setDisplayedChild(1);

        updateActivityTitle(0);

        // Echoes the email as it is currently typed in the form field.
        final TextView textViewUserEmail = getMainView().findViewById(R.id.textView_userEmail);
        textViewUserEmail.setText(mEditTextEmail.getText());
        // The app name is inserted into the success text; any exception while doing so is caught,
        // and the rest of the success page stays in place.
        try {
            final TextView textViewStoryInfo = getMainView().findViewById(R.id.textView_text);
            textViewStoryInfo.setText(String.format(getString(R.string.includeRegistrationSuccess_text), getString(R.string.app_name)));
        } catch (Exception e) {}
    }

    /**
     * Called after a sign-up that does not go straight to the success page. The progress dialog
     * has already been hidden, so none shows during the login. On success the screen flips to the
     * success page and the local "broadcast.user_info" broadcast goes out to receivers in the app.
     * A network error and an unknown error each show a message, and any other status shows
     * nothing.
     */
    private void login(final Activity activity, final String email, final String password)
    {
        SSOManager.getInstance().login(activity, email, password, getSupportLoaderManager(), new ISSOResult()
        {
            @Override
            public void onFinished(final SSOResult result)
            {
                switch (result.getStatus())
                {
                    case SUCCESS:
                        switchToSuccessView();
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast.user_info"));
                        break;

                    case NETWORK_ERROR:
                        showUserNetworkError();
                        break;

                    case UNKNOWN_ERROR:
                        showUserError(R.string.message__auth__failed);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    // FORM VALIDATION

    // Notify if there are errors with the email address and change the color of the icon
    private boolean validateEmail()
    {
        // The pattern is compiled on every call and checked against the whole text of the field.
        Pattern emailPattern = Pattern.compile(EMAIL_REGEX);
        Matcher matcher = emailPattern.matcher(mEditTextEmail.getText());

        if (matcher.matches())
        {
            mTextInputLayoutEmail.setErrorEnabled(false);
            updateColorIcon(mImageViewEmail, mIconColorNormal);
            return true;
        } else {
            mTextInputLayoutEmail.setError(getString(R.string.includeRegistrationForm_error1_email));
            mTextInputLayoutEmail.setErrorEnabled(true);
            updateColorIcon(mImageViewEmail, mIconColorError);
            return false;
        }
    }

    // Notify if there are errors with the passwords (password & confirmation) and change the color of the icon
    private boolean validatePassword()
    {
        // The confirmation pair is checked first, so a pair rejected by
        // FormHelper.validateFieldConfirmation shows the first message even if the password is
        // also too short. Only otherwise is the length checked against PASSWORD_MIN_CHARACTERS.
        // Both layouts always show the same message.
        if (!FormHelper.validateFieldConfirmation(mEditTextPassword, mEditTextPasswordConfirmation))
        {
            mTextInputLayoutPassword.setError(getString(R.string.includeRegistrationForm_error1_password));
            mTextInputLayoutPasswordConfirmation.setError(getString(R.string.includeRegistrationForm_error1_password));
        }
        else if (!FormHelper.validateString(mEditTextPassword.getText().toString(), PASSWORD_MIN_CHARACTERS))
        {
            mTextInputLayoutPassword.setError(getString(R.string.includeRegistrationForm_error2_password));
            mTextInputLayoutPasswordConfirmation.setError(getString(R.string.includeRegistrationForm_error2_password));
        }
        else
        {
            mTextInputLayoutPassword.setErrorEnabled(false);
            mTextInputLayoutPasswordConfirmation.setErrorEnabled(false);
            updateColorIcon(mImageViewPassword, mIconColorNormal);
            return true;
        }

        // Both failure branches above fall through to here to turn on the error display and color
        // the shared password icon.
        mTextInputLayoutPassword.setErrorEnabled(true);
        mTextInputLayoutPasswordConfirmation.setErrorEnabled(true);
        updateColorIcon(mImageViewPassword, mIconColorError);
        return false;
    }

    private boolean validateGender()
    {
        // NO_ID means no radio button is checked; the separate gender error text is shown or
        // hidden instead of a layout error.
        if (mRadioGroupGender.getCheckedRadioButtonId() == View.NO_ID) {
            mTextViewGenderError.setVisibility(View.VISIBLE);
            updateColorIcon(mImageViewGender, mIconColorError);
            return false;
        } else {
            mTextViewGenderError.setVisibility(View.GONE);
            updateColorIcon(mImageViewGender, mIconColorNormal);
            return true;
        }
    }

    // Notify if there are errors with the first name and change the color of the icon
    private boolean validateFirstName()
    {
        // Uses FormHelper.validateString without a minimum, unlike the password check; the same
        // rule applies to the last name.
        if (!FormHelper.validateString(mEditTextFirstName.getText().toString()))
        {
            mTextInputLayoutFirstName.setErrorEnabled(true);
            mTextInputLayoutFirstName.setError(getString(R.string.includeRegistrationForm_error_firstName));
            updateColorIcon(mImageViewFirstName, mIconColorError);
            return false;
        } else {
            mTextInputLayoutFirstName.setErrorEnabled(false);
            updateColorIcon(mImageViewFirstName, mIconColorNormal);
            return true;
        }
    }

    // Notify if there are errors with the last name and change the color of the icon
    private boolean validateLastName()
    {
        if (!FormHelper.validateString(mEditTextLastName.getText().toString()))
        {
            mTextInputLayoutLastName.setErrorEnabled(true);
            mTextInputLayoutLastName.setError(getString(R.string.includeRegistrationForm_error_lastName));
            updateColorIcon(mImageViewLastName, mIconColorError);
            return false;
        } else {
            mTextInputLayoutLastName.setErrorEnabled(false);
            updateColorIcon(mImageViewLastName, mIconColorNormal);
            return true;
        }
    }

    // Notify if the subscriber number is not valid (an empty number is accepted)
    private boolean validateSubscriberNumber()
    {
        final String subscriberNumber = mEditTextSubscriberNumber.getText().toString();

        if (subscriberNumber.isEmpty())
        {
            mTextInputLayoutSubscriberNumber.setErrorEnabled(false);
            return true;
        }

        if (subscriberNumber.matches(SUBSCRIBER_NUMBER_REGEX))
        {
            if (subscriberNumber.length() == 5)
            {
                mTextInputLayoutSubscriberNumber.setErrorEnabled(false);
                return true;
            } else if (subscriberNumber.length() == 7) {
                // The first two characters are compared as one-character strings; the regex has
                // already guaranteed they are digits.
                String firstNumber = String.valueOf(subscriberNumber.charAt(0));
                String secondNumber = String.valueOf(subscriberNumber.charAt(1));
                if (firstNumber.equals("7") && secondNumber.equals("0"))
                {
                    mTextInputLayoutSubscriberNumber.setErrorEnabled(false);
                    return true;
                }
            }
        }
        mTextInputLayoutSubscriberNumber.setErrorEnabled(true);
        mTextInputLayoutSubscriberNumber.setError(getString(R.string.includeRegistrationForm_error_subscriber_number));
        return false;
    }

    // VIEW MANAGEMENT (check icons)

    // set the color of an icon view
    private void updateColorIcon(ImageView imageView, int color)
    {
        // Replaces the image with the drawable returned by DrawableHelper.setTint for the current
        // drawable, so each call recolors whatever drawable the view holds at that moment.
        imageView.setImageDrawable(DrawableHelper.setTint(imageView.getDrawable(), color));
    }
}
