/**
 * Language state and the framework's own labels (soft keys, SMS form); base of LocalizedStrings,
 * whose tables fall back here for ids they do not hold.
 */
public class Resources {

    /** 0 = Vietnamese, 1 = English. */
    public static int language = 0;

    /**
     * VI and EN are indexed by the same ids, so entries must stay in the same order in both
     * tables.
     */
    private static final String[] VI = {
        "Trở về", "Gửi", "Hủy", "", "", "", "", "Chọn",
        "Trở về", "Gửi", "Nội dung", "Không thể gửi tin nhắn", "Thông báo", "Gửi tin nhắn thất bại",
        "Số điện thoại", "Bạn chưa nhập số điện thoại", "Tùy chọn", "Biểu tượng"
    };

    private static final String[] EN = {
        "Back", "Send", "Cancel", "", "", "", "", "Select",
        "Back", "Send", "Message", "Cannot send messages", "Notice", "Sending failed",
        "Phone number", "Please enter a phone number", "Options", "Smileys"
    };

    public static String getVietnameseFallback(int id) {
        // Ids outside the table, negative ones included, give "" instead of throwing.
        return id >= 0 && id < VI.length ? VI[id] : "";
    }

    public static String getEnglishFallback(int id) {
        return id >= 0 && id < EN.length ? EN[id] : "";
    }

    /** Framework label in the current language. */
    public static String getString(int id) {
        // Any language value other than 0 selects English.
        return language == 0 ? getVietnameseFallback(id) : getEnglishFallback(id);
    }
}
