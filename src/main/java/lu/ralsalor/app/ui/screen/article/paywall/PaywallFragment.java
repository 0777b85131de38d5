/*
 * Shows an article paywall panel that takes one of three forms, chosen by access flags read from
 * the SSO manager each time the view is built. A user without valid credentials gets a login panel
 * that opens the authentication screen. A user with limited but not full access gets phone and
 * mail links that open a dialer or mail app. Otherwise the user gets a subscription button that
 * shows a bottom sheet. Each click first sends a paywall analytics event carrying the clicked
 * text. The purchase manager is initialized when the view is built, and its store connection is
 * ended in onDestroy.
 */
package lu.ralsalor.app.ui.screen.article.paywall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.manager.SSOManager;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.analytics.EPEvent;
import lu.ralsalor.app.domain.purchase.manager.PurchaseManager;
import lu.ralsalor.app.ui.screen.authentication.AuthenticationActivity;
import lu.ralsalor.app.ui.screen.subscription.SubscriptionBottomSheetFragment;

public class PaywallFragment extends Fragment {

    public static PaywallFragment newInstance() {
        return new PaywallFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.paywall_fragment, container, false);
        final TextView subtitleTextView = view.findViewById(R.id.textView_subtitle);
        final Button buttonSubscription = view.findViewById(R.id.button_subscription);

        // The flags are tested in a fixed order below: missing credentials win over every other
        // flag, and limited access wins over the subscription branch whether or not full access is
        // set.
        boolean hasValidCredentials = SSOManager.getInstance().hasValidCredentials(getActivity());
        boolean hasLimitedAccess = SSOManager.getInstance().hasLimitedAccess(getActivity());
        boolean hasFullAccess = SSOManager.getInstance().hasFullAccess(getActivity());

        //Init purchase manager
        PurchaseManager.Companion.getInstance().initialize(requireActivity());

        final View viewLogin = view.findViewById(R.id.view_login);
        // Test if user is logged in
        if (!hasValidCredentials) {
            viewLogin.setVisibility(View.VISIBLE);
            buttonSubscription.setVisibility(View.GONE);
            viewLogin.setOnClickListener(v -> {
                // The localized authenticate label is the event text, so translations change the
                // tracked value.
                trackingPaywall(getString(R.string.boxArticleTruncatedFragment_authenticate));

                Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                // The valueOf(name()) round trip yields ARTICLE itself, so the extra is the int
                // ARTICLE.ordinal() and changes if that enum's constants are reordered.
                intent.putExtra(
                        "extra.authentication_context",
                        AuthenticationActivity.AuthenticationContext.valueOf(AuthenticationActivity.AuthenticationContext.ARTICLE.name()).ordinal()
                );
                startActivity(intent);
            });
        } else if (hasLimitedAccess) {
            final View viewLimitedAccess = view.findViewById(R.id.view_paywall_limited);
            // The limited panel is filled only when its views exist in the inflated layout and
            // full access is absent; otherwise the views keep the visibility the layout declares.
            if (viewLimitedAccess != null && subtitleTextView != null && !hasFullAccess) {
                subtitleTextView.setText(R.string.boxArticleTruncatedFragment_limited_access_text1);
                final TextView textViewPhone = view.findViewById(R.id.textView_subtitle_limited_phone_link);
                final TextView textViewMail = view.findViewById(R.id.textView_subtitle_limited_mail_link);

                // The phone number and mail address are the texts the layout shows right now, so
                // those link texts must be a bare number and a bare address.
                textViewPhone.setOnClickListener(new PaywallFragment.OnPhoneClickListener(textViewPhone.getText().toString()));
                textViewMail.setOnClickListener(new PaywallFragment.OnEmailClickListener(textViewMail.getText().toString()));

                viewLimitedAccess.setVisibility(View.VISIBLE);
            }
        } else {
            viewLogin.setVisibility(View.GONE);
            buttonSubscription.setVisibility(View.VISIBLE);

            // The bottom sheet is added to the child fragment manager, so it is tied to this
            // fragment rather than to the activity.
            buttonSubscription.setOnClickListener(v -> {
                SubscriptionBottomSheetFragment.newInstance()
                        .show(getChildFragmentManager(), "SubscriptionBottomSheetFragment");
                trackingPaywall(buttonSubscription.getText().toString());
            });
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the store connection that the initialize call in onCreateView opened.
        PurchaseManager.Companion.getInstance().endStoreConnection();
    }

    private void trackingPaywall(String text) {
        // Every paywall click is reported as CLICK_PAYWALL with a label. requireContext throws
        // IllegalStateException if the fragment is no longer attached.
        AnalyticsManager.Companion.getInstance().track(requireContext(), EPEvent.CLICK_PAYWALL, text);
    }

    /**
     * Declared as an inner class so it can reach the fragment's trackingPaywall and startActivity.
     */
    private class OnPhoneClickListener implements View.OnClickListener {
        private final String phoneNumber;

        public OnPhoneClickListener(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void onClick(View v) {
            trackingPaywall(phoneNumber);
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            // A number such as 123456 becomes the URI tel:123456. ACTION_DIAL only fills in the
            // dialer and does not place the call.
            intent.setData(Uri.parse("tel:" + phoneNumber));
            // A device without a dialer (a tablet) does nothing more, as for the email link.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    private class OnEmailClickListener implements View.OnClickListener {
        private final String emailAddress;

        public OnEmailClickListener(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        @Override
        public void onClick(View v) {
            trackingPaywall(emailAddress);
            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto: URI is handled only by apps that accept that scheme. If
            // none is installed, the catch below ignores the click.
            intent.setData(Uri.parse("mailto:" + emailAddress));

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
