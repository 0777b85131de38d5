/*
 * Inflates a bottom sheet holding one button, looks up a subscription product id from the app
 * configuration, and asks the purchase manager for that product's details. Only once those details
 * come back is the button wired to start the purchase and close the sheet.
 */
package lu.ralsalor.app.ui.screen.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.app.AppConfigurator;
import lu.ralsalor.app.domain.purchase.manager.PurchaseManager;

public class SubscriptionBottomSheetFragment extends BottomSheetDialogFragment {

    public SubscriptionBottomSheetFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     */
    public static SubscriptionBottomSheetFragment newInstance() {
        return new SubscriptionBottomSheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.subscription_bottom_sheet_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button button = view.findViewById(R.id.button);

        String productId = AppConfigurator.getInAppSubscriptionSkuStoreYear(requireActivity());
        // The click listener is set inside the details callback, so a tap before the details
        // arrive, or when the callback never runs, does nothing.
        PurchaseManager.Companion.getInstance().getSubscriptionDetails(productId, productDetails -> {
            button.setOnClickListener(v -> {
                PurchaseManager.Companion.getInstance().startPurchase(requireActivity(), productDetails);
                // Dismissing right after handing the activity and product details to the purchase
                // flow closes the sheet on each tap.
                dismiss();
            });
        });


    }
}
