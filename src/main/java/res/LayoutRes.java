package res;

import com.psapp_provisport.R;

public final class LayoutRes {
    public static final int fragment_startup = R.layout.fragment_startup;
    public static final int fragment_code = R.layout.fragment_code;
}
