/*
 * Side menu for the search result screen that lets the user pick a brand filter and apply it to
 * the content fragment. The chosen brand lives in mBrandName. It is filled from
 * BrandFiltActivity's result or cleared after a confirm dialog, and it is pushed to
 * ContentFragment only when one of the two confirm buttons is pressed. Pressing one closes the
 * sliding menu. If the brand differs from the content's, it copies the brand over, sets or removes
 * the hook icon on the filter button and reloads.
 */
package cn.com.dalvotix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.BrandFiltActivity;
import cn.com.dalvotix.activity.SearchResultActivity;

public class MenuFragment extends Fragment implements View.OnClickListener {

    private SearchResultActivity mSearchResultActivity;

    /**
     * An empty string stands for no brand; the confirm step compares against it to decide whether
     * to show the hook icon.
     */
    public String mBrandName = "";
    public TextView mBrandTextView;
    private ContentFragment mContentFragment;
    // 品牌
    private static final int REQUESTCODE_BRANDFILTACTIVITY = 10;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSearchResultActivity = (SearchResultActivity) activity;
        // Looked up at attach time, so the content fragment must already sit in R.id.content_frame
        // when this fragment attaches; otherwise the field stays null.
        mContentFragment = (ContentFragment) mSearchResultActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu, null);
        rootView.findViewById(R.id.btn_ensure).setOnClickListener(this); // 确定
        rootView.findViewById(R.id.ll_select_brand).setOnClickListener(this);
        mBrandTextView = (TextView) rootView.findViewById(R.id.tv_brand);
        rootView.findViewById(R.id.btn_clear_filt).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ensure1).setOnClickListener(this); // 确定
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ensure:
            case R.id.btn_ensure1:
                mSearchResultActivity.getSlidingMenu().showContent();
                // Reload only on a real change: if both hold the same brand, for example both
                // empty, the menu just closes.
                if (!mContentFragment.mBrandName.equals(mBrandName)) {
                    mContentFragment.mBrandName = mBrandName;
                    // An empty brand removes the right drawable, and any other brand shows the
                    // white hook.
                    mContentFragment.mFiltButton.setCompoundDrawablesWithIntrinsicBounds(null, null, "".equals(mBrandName) ? null : getResources().getDrawable(R.drawable.icon_hook_white), null);
                    mContentFragment.reLoad();
                }
                break;
            case R.id.ll_select_brand:
                // Passes the search key, the content's category and the current brand so the
                // picker can start from them; the reply comes back to onActivityResult under
                // request code 10.
                startActivityForResult(
                        new Intent(getActivity(), BrandFiltActivity.class).putExtra("key", mSearchResultActivity.mKey)
                                .putExtra("category_code", mContentFragment.mCategoryCode).putExtra("brand_name", mBrandName)
                                .putExtra("is_parent_category", mContentFragment.mIsParentCategory), REQUESTCODE_BRANDFILTACTIVITY);
                break;
            case R.id.btn_clear_filt:
                final Resources resources = getResources();
                new AlertDialog.Builder(getActivity()).setTitle(resources.getString(R.string.Ensure)).setMessage(resources.getString(R.string.clear_brand_filt_or_not))
                        .setPositiveButton(resources.getString(R.string.Ensure), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface bdialog, int which) {
                                // Clearing resets only the menu's own brand and the icon;
                                // ContentFragment keeps its old brand until a confirm button
                                // applies the empty one, which then differs and triggers a reload.
                                mBrandName = "";
                                mBrandTextView.setText(mBrandName);
                                mContentFragment.mFiltButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        }).setNegativeButton(resources.getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_BRANDFILTACTIVITY:
                // A cancelled picker or a missing intent leaves the current choice untouched; a
                // new brand is only shown here, and it is applied on confirm.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mBrandName = data.getStringExtra("brand_name");
                    mBrandTextView.setText(mBrandName);
                }
                break;

            default:
                break;
        }
    }
}
