package res;

import com.psapp_provisport.R;

/**
 * String resource ids under the names the code reads them by.
 */
public final class StringRes {
    public static final int app_name = R.string.app_name;
    public static final int api_host = R.string.api_host;
    public static final int api_path = R.string.api_path;
    public static final int test_api = R.string.test_api;
    public static final int default_installation_id = R.string.default_installation_id;
    public static final int default_chain_id = R.string.default_chain_id;
    public static final int default_server_host = R.string.default_server_host;
    public static final int chain_api_host = R.string.chain_api_host;
    public static final int server_error = R.string.server_error;
    public static final int connection_error = R.string.connection_error;
    public static final int empty_code = R.string.empty_code;
}
