package res;

import com.psapp_provisport.R;

public final class Styles {
    public static final int DialogTheme = R.style.DialogTheme;
}
