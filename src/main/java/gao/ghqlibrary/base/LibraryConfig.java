package gao.ghqlibrary.base;

/**
 * 库配置项
 */
public class LibraryConfig {

    /**
     * 网络错误
     */
    public static final String WARN_NETWORK = "网络错误";
}
