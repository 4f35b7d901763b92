/*
 * Shows three change-phone agreement texts in a list with an agree checkbox, and moves on to
 * ChangePhoneFragment only once the box is checked. The checkbox listener mirrors its state into
 * agreed, which onClick reads when the confirm button is pressed. Without agreement, a toast asks
 * the user to accept the terms first.
 */
package com.lannoria.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.lannoria.sdk.R;
import com.lannoria.sdk.common.StringListAdapter;

import java.util.ArrayList;

public class ChangePhoneAgreementFragment extends BaseLoginFragment {
    /**
     * Starts false, so pressing confirm before touching the checkbox is refused.
     */
    private boolean agreed;
    private CheckBox agreeCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cysdk_fragment_change_phone, container, false);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.change_phone_agree_checkbox);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        ListView lv = (ListView) view.findViewById(R.id.lv_change_phone_service);
        lv.setAdapter(new StringListAdapter(agreementTexts()));
        view.findViewById(R.id.fa_back_change).setOnClickListener(this);
        // The cancel icon has no branch in onClick, so its click is handled only by super.onClick.
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);
        view.findViewById(R.id.sure_change_phone_but).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // agreed always follows the latest checkbox change, so unchecking after checking blocks
        // the move again.
        if (id == R.id.sure_change_phone_but) {
            if (agreed) {
                if (navigator != null) {
                    navigator.pushFragment(ChangePhoneFragment.class, "ToChangePhone");
                    navigator.commit();
                }
            } else {
                showToast("请先选择同意条款协议");
            }
        } else if (id == R.id.fa_back_change) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Builds the list from three string resources in display order; the initial capacity of 3
     * matches that count.
     */
    private ArrayList<String> agreementTexts() {
        ArrayList<String> agreements = new ArrayList<String>(3);
        agreements.add(getString(R.string.cysdk_change_phone_agreement_1));
        agreements.add(getString(R.string.cysdk_change_phone_agreement_2));
        agreements.add(getString(R.string.cysdk_change_phone_agreement_3));
        return agreements;
    }

}
