package res;

import com.psapp_provisport.R;

public final class BoolRes {
    public static final int isLargeLayout = R.bool.isLargeLayout;
}
