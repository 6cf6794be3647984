package res;

import com.psapp_provisport.R;

public final class IdRes {
    public static final int progress_bar = R.id.progress_bar;
    public static final int code_field = R.id.code_field;
    public static final int accept_button = R.id.accept_button;
}
