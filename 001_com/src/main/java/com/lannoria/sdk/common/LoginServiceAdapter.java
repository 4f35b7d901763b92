/*
 * Binds a list of LoginService entries to rows showing an icon, a title and an arrow. Each row's
 * views are kept in a ViewHolder tag so recycled rows skip the lookups. Icon size, padding and
 * arrow visibility depend on the entry's icon name and on the current user info from
 * AccountManager.
 */
package com.lannoria.sdk.common;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannoria.sdk.R;
import com.lannoria.sdk.account.AccountManager;
import com.lannoria.sdk.account.ZenUserInfo;
import com.lannoria.sdk.widget.androidbootstrap.FontAwesomeText;

import java.util.ArrayList;

public class LoginServiceAdapter extends BaseAdapter {

    private ArrayList<LoginService> services;

    public LoginServiceAdapter(ArrayList<LoginService> services) {
        this.services = services;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return services != null ? services.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getService(position);
    }

    public LoginService getService(int position) {
        return services != null ? services.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        // Only a new row is inflated and searched for its views; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cysdk_layout_login_tool_item, null);
            holder = new ViewHolder();
            holder.icon = (FontAwesomeText) v.findViewById(R.id.fa_login_tool_logo);
            holder.title = (TextView) v.findViewById(R.id.tv_login_tool_title);
            holder.arrow = (FontAwesomeText) v.findViewById(R.id.fa_login_tool_enter);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        LoginService service = services.get(position);
        holder.icon.setIcon(service.getFaIcon());
        // a recycled row may have hidden its arrow
        holder.arrow.setVisibility(View.VISIBLE);
        ZenUserInfo userInfo = AccountManager.getInstance().getUserInfo();

        // Styling follows the icon name, so two entries sharing an icon, such as both mobile
        // entries, get the same styling.
        if(service.getFaIcon().equals("fa-mobile")){
            holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP,28f);
            holder.icon.setPadding(5,0,0,0);
        }else if (service.getFaIcon().equals("fa-edit")) {
            holder.icon.setPadding(0,5,0,0);
        }else if (service.getFaIcon().equals("fa-thumbs-o-up")) {
            // && binds tighter than ||, so this holds when the mobile is empty, or when it is "0"
            // and getUpUserName is 1; mobile "0" with getUpUserName 0 does not match.
            if(userInfo != null && (TextUtils.isEmpty(userInfo.getMobile()) || userInfo.getMobile().equals("0") && userInfo.getUpUserName() == 1)){
                holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP,21f);
                holder.icon.setPadding(0,10,10,5);
            }
            // When getUpUserName is 1, the arrow is hidden but keeps its space in the row.
            if(userInfo != null && userInfo.getUpUserName() == 1){
                holder.arrow.setVisibility(View.INVISIBLE);
            }
        }

        holder.title.setText(parent.getContext().getText(service.getTitleResId()));

        return v;
    }

    static class ViewHolder {
        FontAwesomeText icon;
        TextView title;
        FontAwesomeText arrow;
    }
}
