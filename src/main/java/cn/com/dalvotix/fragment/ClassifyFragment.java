/*
 * Hosts a category list and a brand list as two child fragments that share one container, and
 * switches between them when the user picks a tab in the radio group. Both children are built once
 * in initPage and kept in fields, so switching reuses the same instances; the category one is
 * shown first. Tab text colours are redrawn on each change. The right header button logs a custom
 * event and opens search, and StatService gets page begin and end marks around resume and pause.
 */
package cn.com.dalvotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.ui.BaseFragment;

import com.tencent.stat.StatService;

public class ClassifyFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private CategoryFragment categoryFragment;
    private BrandFragment brandFragment;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        initPage();
    }

    private void initPage() {
        setTitle("商品分类");
        setRight(R.drawable.category_head_search_sel);
        setContentView(R.layout.fragment_classify);
        RadioGroup rg = ((RadioGroup) findViewById(R.id.rg));
        // The listener is set before the first child is added, but that first child is placed
        // directly and does not go through onCheckedChanged.
        rg.setOnCheckedChangeListener(this);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        categoryFragment = new CategoryFragment();
        // The brand fragment is created now but is only added on the first switch to the brand
        // tab.
        brandFragment = new BrandFragment();
        ft.replace(R.id.fl, categoryFragment);
        // commitAllowingStateLoss lets the commit run even after state was saved, at the cost of
        // that change not being restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.trackBeginPage(getActivity(), "分类频道页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(getActivity(), "分类频道页面");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        refreshRadioGroup(group, checkedId);
    }

    private void refreshRadioGroup(RadioGroup radioGroup, int checkedId) {
        // Every child of the group is cast to RadioButton, so the group in the layout must hold
        // only radio buttons.
        int childCount = radioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if (checkedId == radioButton.getId()) {
                radioButton.setTextColor(getResources().getColor(R.color.text_color_for_checked_radio_button));
            } else {
                radioButton.setTextColor(getResources().getColor(R.color.text_color_for_unchecked_radio_button));
            }
        }

        // Checks what the container shows now, so a tab whose fragment is already shown is not
        // replaced again; for example, picking rb_brand while BrandFragment is shown does nothing.
        Fragment fg = getChildFragmentManager().findFragmentById(R.id.fl);
        switch (checkedId) {
            case R.id.rb_category:
                if (fg instanceof BrandFragment) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.replace(R.id.fl, categoryFragment);
                    ft.commitAllowingStateLoss();
                }
                break;
            case R.id.rb_brand:
                if (fg instanceof CategoryFragment) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.replace(R.id.fl, brandFragment);
                    ft.commitAllowingStateLoss();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        AppMethod.trackCustomKVEvent("search_button", "search", "button", getActivity());
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

}
