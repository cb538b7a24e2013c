package com.velvadex.android.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows a campaign's e-mail offer (an OfferConfigModel) to the user.
 */
public class EmailAdConfirmationDialog extends DialogFragment
{
    private static final String ARG_OFFER = "offerConfig";

    public static EmailAdConfirmationDialog newInstance(OfferConfigModel offerConfigModel)
    {
        EmailAdConfirmationDialog dialog = new EmailAdConfirmationDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_OFFER, offerConfigModel);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        OfferConfigModel offer = (OfferConfigModel) getArguments().getSerializable(ARG_OFFER);
        return new AlertDialog.Builder(getActivity())
                .setTitle(offer.getTitle())
                .setMessage(offer.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
