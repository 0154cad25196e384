/*
 * Builds a custom Dialog from a fixed layout with a message line, an input field and up to three
 * buttons, using chained setters before create returns the Dialog. Text arguments may be a String
 * or an Integer string resource id. Every button click goes to one listener, along with the
 * builder, the dialog, the dialogId given at construction and which button was pressed. Only the
 * left button dismisses the dialog itself. create removes the button row if setButtons was never
 * called, so setButtons must come before create for buttons to show.
 */
package cn.com.dalvotix.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalvotix.R;

/**
 * 自定义对话框
 */
public class MyDialogBulder {
    /**
     * The Dialog being built. Every getView lookup searches its content.
     */
    Dialog dialog;
    Context context;
    /**
     * Set by setButtons and null until then. create uses it to decide whether to remove the button
     * row.
     */
    TextView left;
    /**
     * The custom view currently shown in place of the message, kept so a later setView can remove
     * it.
     */
    private View customView;
    /**
     * Passed back unchanged in every button callback, so one listener can tell dialogs apart.
     */
    public int dialogId;

    /**
     * 对话框的构造
     * @param context
     * @param dialogId
     */
    public MyDialogBulder(Context context, int dialogId) {
        //style文件中的样式
        Dialog dialog = new Dialog(context,R.style.Donation_Dialog);
        //布局文件
        dialog.setContentView(R.layout.yh_card_dialog);
        this.context = context;
        //把原有的背景设置为透明，否则自定义的背景是无法显示的
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        //为自定义的对话框设置宽度
        Window window = dialog.getWindow();
        // The width is four fifths of the display width, so 1080 pixels gives 864. The height
        // wraps the content.
        int width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        dialog.getWindow().getAttributes();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置生效
        this.dialog = dialog;
        this.dialogId = dialogId;
    }

    /**
     * 构造另外一个对话框
     * @param context
     */
    public MyDialogBulder(Context context) {
        // Uses 0 as the dialogId.
        this(context, 0);
    }

    /**
     * 对话框内容信息设置
     * @param message
     * @return
     */
    public MyDialogBulder setMessage(Object message) {
        TextView tv = getView(R.id.tv_message);
        // parseParam turns an Integer into its string resource and keeps a String as it is. Any
        // other type gives null text.
        tv.setText(parseParam(message));
        return this;
    }

    /**
     * 输入框内容获取
     * @return
     */
    public String getText() {
        EditText editText = getView(R.id.et_fdphone);
        // Returns the field's text with leading and trailing spaces removed.
        String string = editText.getText().toString().trim();
        return string;
    }

    /**
     * 输入框内容设置
     * @param str
     */
    public void setText(String str) {
        EditText editText = getView(R.id.et_fdphone);
        // Null becomes an empty field, and any other text is trimmed before it is shown.
        if (str != null) {
            editText.setText(str.trim());
        } else {
            editText.setText("");
        }

    }

    public MyDialogBulder setButtons(Object leftBtn, Object rightBtn, Object thirdBtn,
                                     final OnDialogButtonClickListener listener){
        //第一个按钮
        TextView tv_cancel = getView(R.id.tv_cancel);
        tv_cancel.setText(parseParam(leftBtn));
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the callback sees a dialog that is
                // already closed. The other two buttons leave closing to the listener.
                dialog.dismiss();
                if (listener!=null) {
                    listener.onDialogButtonClick(context,MyDialogBulder.this,dialog,dialogId,OnDialogButtonClickListener.BUTTON_LEFT);
                }
            }
        });
        // Recording the left button marks that buttons were set, which stops create from removing
        // the row.
        left = tv_cancel;

        //第二个按钮
        TextView tv_yes = getView(R.id.tv_yes);
        tv_yes.setText(parseParam(rightBtn));
        tv_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onDialogButtonClick(context,MyDialogBulder.this,dialog,dialogId,OnDialogButtonClickListener.BUTTON_RIGHT);
                }

            }
        });

        //第三个按钮
        TextView tv_select_phone = getView(R.id.tv_select_phone);
        tv_select_phone.setText(parseParam(thirdBtn));
        tv_select_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onDialogButtonClick(context,MyDialogBulder.this,dialog,dialogId,OnDialogButtonClickListener.BUTTON_SELECT);
                }
            }
        });
        return this;
    }

    public interface OnDialogButtonClickListener {
        int BUTTON_LEFT = 0;

        int BUTTON_RIGHT = 1;
        /**
         * The values 0, 1 and 2 identify the left, right and select buttons in the which argument.
         */
        public static int BUTTON_SELECT=2;

        public void onDialogButtonClick(Context context, MyDialogBulder dialogBuilder,
                                        Dialog dialog, int dialogId, int which);
    }
    /**
     * 获取对话框上的组件
     * @param resid
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int resid){
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned.
        return (T) dialog.findViewById(resid);
    }

    /**
     * 把参数解析为文本（字符串资源id或字符串）
     * @param message
     * @return
     */
    private String parseParam(Object message){
        if (message instanceof Integer) {
            return context.getString(((Integer) message).intValue());

        } else if (message instanceof String) {
            return message.toString();
        }
        // Any type other than Integer or String, including null, gives null.
        return null;
    }

    /**
     * 如果没有按钮则去掉按钮布局
     * @return
     */
    public Dialog create() {
        if (left==null) {
            ViewGroup viewById = getView(R.id.ll_btn);
            ViewGroup viewById2 = getView(R.id.ll_dilog);
            // Removes the button row from its container ll_dilog.
            viewById2.removeView(viewById);
        }
        return dialog;
    }

    /**
     * 添加新视图进对话框
     * @param view
     * @return
     */
    public MyDialogBulder setView(View view){
        TextView message = getView(R.id.tv_message);
        ViewGroup viewById = (ViewGroup) message.getParent();
        // Only the previously added custom view is removed, so repeated calls replace it rather
        // than stacking views.
        if (customView != null) {
            viewById.removeView(customView);
        }
        message.setVisibility(View.GONE);
        // Inserted right after the hidden message, taking its place in the same parent.
        viewById.addView(view, viewById.indexOfChild(message) + 1);
        customView = view;
        return this;
    }

    public MyDialogBulder setView(int viewResId){
        View message = getView(R.id.tv_message);
        ViewGroup viewById = (ViewGroup) message.getParent();
        // Inflated with the container as parent so layout params apply, but not attached. setView
        // adds it in place of the message.
        View inflate = LayoutInflater.from(context).inflate(viewResId, viewById, false);
        return setView(inflate);
    }
}
