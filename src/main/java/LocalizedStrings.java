/**
 * Maps an integer message id to a fixed piece of user interface text in one of two languages,
 * choosing the table from the language value inherited from Resources. getString reads that value
 * once and then runs one of two parallel switch statements keyed by the same ids, where each case
 * returns a string literal. Ids without a case in the chosen switch are passed to a per-language
 * fallback method, and get simply forwards to getString. The class holds no state of its own, so
 * callers only need language to be set before they ask for text.
 */
public final class LocalizedStrings extends Resources {

    /**
     * Both branches end in exhaustive returns, so the method never reaches its closing brace
     * without returning. language is read once, so a single call cannot mix the two tables even if
     * that field changes on another thread during the call. Nothing checks the range of id: a
     * negative id, any id from 446 to 499, or any id above 524 goes to the default branch of
     * whichever switch runs. For ids that have a case, the result is an interned literal, so
     * repeated calls return the same String instance.
     */
    public static String getString(int id) {
        // language 0 is Vietnamese, anything else is English
        if (language == 0) {
            // Vietnamese table. Its keys run without a gap from 0 to 445 and then from 500 to 524.
            // Each case body is a single return, so nothing falls through and the order of the
            // cases does not change any result. The English switch below uses the same numbers, so
            // adding a message means adding a case with the same id to both switches; otherwise
            // the language without that case goes through its fallback method.
            switch (id) {
                case 0: {
                    // Ids 0, 1 and 2 describe beating with a combination, while ids 355, 122 and
                    // 123 name the bare combination. In the English table each of those pairs
                    // shares one text, so only the Vietnamese text tells the two members apart,
                    // and changing one key leaves its partner as it was.
                    return "Chặt 3 đôi thông";
                }
                case 1: {
                    return "Chặt 4 đôi thông";
                }
                case 2: {
                    return "Chặt tứ quý";
                }
                // Ids 3, 166 and 243 all return this same Vietnamese word, but the English table
                // gives them three different labels, so they have to stay separate keys even
                // though they match here.
                case 3: {
                    return "Thông tin";
                }
                case 4: {
                    return "Chấp nhận";
                }
                case 5: {
                    return "Tài khoản của bạn chưa được kích hoạt. Bạn có muốn kích hoạt ngay bây giờ không?";
                }
                case 6: {
                    return "Kết bạn";
                }
                case 7: {
                    return "Thêm bạn";
                }
                case 8: {
                    return "Đã thêm bạn";
                }
                case 9: {
                    return "Bạn vừa gửi tin. Xin chờ giây lát để có thể gửi thêm một tin nữa.";
                }
                case 10: {
                    // The value ends with a space after the ellipsis, so a name appended to it is
                    // separated from the dots by one space.
                    return "Đang thêm... ";
                }
                case 11: {
                    return "Địa chỉ";
                }
                case 12: {
                    return "Tất cả";
                }
                case 13: {
                    // The minimum length written here is only text, and getString enforces no
                    // length. The literal is not tied to any constant, so if the rule changes,
                    // this text and the English one at id 13 have to be edited by hand.
                    return "Bạn phải nhập ít nhất 4 ký tự";
                }
                case 14: {
                    return "Số tiền:";
                }
                case 15: {
                    return "Trả lời";
                }
                case 16: {
                    return "Bạn có muốn từ chối tất cả các lời mời tiếp theo không?";
                }
                case 17: {
                    return "Tự tìm bàn chơi";
                }
                case 18: {
                    return "Avatar";
                }
                case 19: {
                    return "Quay lại";
                }
                case 20: {
                    return "Bài Cào";
                }
                case 21: {
                    // Ids 21 and 410 return identical Vietnamese text that ends in a space, so an
                    // amount appended to it is separated by one space; joined with 500, the result
                    // is the words, a space and 500. Id 418 holds the same words without the
                    // trailing space.
                    return "Bạn chỉ có ";
                }
                case 22: {
                    // The trailing space is part of the value, so concatenating the result with
                    // the int 7 in Java gives the word, one space, then 7. Id 214 is the
                    // standalone board-number label and has no trailing space.
                    return "Bàn ";
                }
                case 23: {
                    return "Bạn không thể sẵn sàng do ván còn đang chơi";
                }
                case 24: {
                    return "Bạn không phá phỏm. Đổi phỏm nếu có!";
                }
                case 25: {
                    return "Game cần mở trình duyệt web. Hãy thoát game nếu như không thấy hiển thị trang web.";
                }
                case 26: {
                    return "Mua";
                }
                case 27: {
                    return "Đã mua thành công Avatar";
                }
                case 28: {
                    return "Đang mua ";
                }
                case 29: {
                    // Begins with a space, so it can follow other text directly, for example an
                    // item name, with one space between them. Used on its own, the value starts
                    // with a blank.
                    return " Mua thành công!";
                }
                case 30: {
                    return "Gọi CSKH";
                }
                // Ids 31 and 342 return the same Vietnamese word, but English gives them different
                // words, so a screen that uses 342 shows a different English label from one that
                // uses 31.
                case 31: {
                    return "Thôi";
                }
                case 32: {
                    return "Bạn không thể nhận lời mời. Hãy tải phiên bản đầy đủ mới nhất.";
                }
                case 33: {
                    return "Không thể vào bàn này";
                }
                case 34: {
                    return "Không thể đánh";
                }
                case 35: {
                    return "Không thể gởi tin nhắn đăng ký. Xin kiểm tra tiền và thử khởi động lại game.";
                }
                case 36: {
                    return "Bạn không thể sẵn sàng do bàn đang chơi.";
                }
                case 37: {
                    return "Bạn chỉ được đánh một lá.";
                }
                case 38: {
                    return "Carô";
                }
                case 39: {
                    return "Đổi";
                }
                case 40: {
                    return "Đổi mật khẩu thành công";
                }
                case 41: {
                    return "Đổi Mật Khẩu";
                }
                case 42: {
                    return "Đang gửi thông tin nạp tiền...";
                }
                case 43: {
                    return "Nạp tiền thành công!";
                }
                case 44: {
                    return "Chat";
                }
                case 45: {
                    return "Tắt chat";
                }
                case 46: {
                    return "Bật chat";
                }
                case 47: {
                    return "Giỏ hàng";
                }
                case 48: {
                    return "Chiếu tướng";
                }
                case 49: {
                    return "Xóa dữ liệu";
                }
                case 50: {
                    return "Đóng";
                }
                case 51: {
                    return "Góp ý";
                }
                case 52: {
                    return "Xong";
                }
                case 53: {
                    return "Cài đặt phím";
                }
                case 54: {
                    return "Không thể kết nối tới máy chủ, vui lòng chọn máy chủ khác hoặc cập nhật danh sách máy chủ.";
                }
                case 55: {
                    return "Đang kết nối...";
                }
                case 56: {
                    // The leading space lets this fragment sit directly after a preceding value.
                    // The English text at id 56 also starts with a space, so both languages join
                    // the same way.
                    return " không đổi";
                }
                case 57: {
                    return "Tiếp tục";
                }
                case 58: {
                    return "Cờ Tướng";
                }
                case 59: {
                    return "Cờ Vua";
                }
                case 60: {
                    // Ends in a colon and a space so an amount can be appended directly; for a bet
                    // of 100, the joined text is this label, a space and 100. Id 240 expresses the
                    // same idea as a standalone label without the colon.
                    return "Cược: ";
                }
                case 61: {
                    return "Kích thước hiện tại: ";
                }
                case 62: {
                    return "Chặt heo đen";
                }
                case 63: {
                    return "Chặt heo đỏ";
                }
                case 64: {
                    return "Ngày";
                }
                case 65: {
                    return "Đã xóa hết giỏ";
                }
                case 66: {
                    return "Bạn chắc chắn muốn xóa?";
                }
                case 67: {
                    return "Xóa";
                }
                case 68: {
                    return "Xóa hết";
                }
                case 69: {
                    return "Xóa giỏ";
                }
                case 70: {
                    return "Xóa bạn";
                }
                case 71: {
                    return "Xóa bạn thành công.";
                }
                case 72: {
                    // The trailing space separates this prefix from an item name appended after
                    // it. The literal has no closing punctuation of its own.
                    return "Đang hủy dùng ";
                }
                case 73: {
                    return "Đang xóa...";
                }
                case 74: {
                    return "Không thể xóa người này.";
                }
                case 75: {
                    return "Từ chối";
                }
                case 76: {
                    return "Kho";
                }
                case 77: {
                    return "Vật phẩm của tôi";
                }
                case 78: {
                    return "Miêu tả:";
                }
                case 79: {
                    return "Chi tiết";
                }
                case 80: {
                    return "Nhà phát triển";
                }
                case 81: {
                    return "Đôi";
                }
                case 82: {
                    // Ids 82, 83 and 84 are three distinct Vietnamese texts, but in English all
                    // three return one identical phrase, so the English text cannot tell these
                    // cases apart. This id's Vietnamese value ends in a space.
                    return "Chặt đôi heo 1 đỏ 1 đen beat ";
                }
                case 83: {
                    return "Chặt đôi heo đen";
                }
                case 84: {
                    return "Chặt đôi heo đỏ";
                }
                case 85: {
                    return "Xuống";
                }
                case 86: {
                    return "Xuống Nhanh";
                }
                case 87: {
                    return "Tải";
                }
                case 88: {
                    return "Bạn có chắc muốn thoát? Nếu đang chơi bạn sẽ bị xử thua.";
                }
                case 89: {
                    return "Bạn có muốn thoát?";
                }
                case 90: {
                    return "Bạn có chắc muốn bỏ lượt?";
                }
                case 91: {
                    // Ids 91, 193 and 396 are prefix labels for a count placed after them; here
                    // they end in a colon and a space, so with a count of 3, id 193 reads as the
                    // label, a space and 3. Ids 93, 194 and 397 are the matching suffix forms,
                    // which start with a colon and follow a name instead.
                    return "Hòa: ";
                }
                case 92: {
                    return "Bốc bài";
                }
                case 93: {
                    // Suffix form that starts with a colon so it can follow a player name
                    // directly, giving the name, a colon, a space and the word. Id 397 in this
                    // table starts with a colon but has no space after it, so it joins more
                    // tightly than 93 and 194.
                    return ": Hòa";
                }
                case 94: {
                    // Ids 94 and 95 have different Vietnamese texts but share one English word, so
                    // in English the two ids cannot be told apart by their text.
                    return "Ăn";
                }
                case 95: {
                    return "Ăn bài";
                }
                case 96: {
                    return "Sửa";
                }
                case 97: {
                    return "Cảm xúc";
                }
                case 98: {
                    return "Trống";
                }
                case 99: {
                    return "Kết thúc";
                }
                case 100: {
                    // Id 100 says the opponent moves first and id 409 says the local player does.
                    // Ids 116 and 117 are fragments that begin with a space so they can follow a
                    // player name. Each of these four ids has its own case in both tables.
                    return "Đối thủ đánh trước.";
                }
                case 101: {
                    return "Tiếng Anh";
                }
                case 102: {
                    return "Vui lòng nhập Nick ID muốn đăng ký vào ô trên.";
                }
                case 103: {
                    return "Bạn phải nhập mật khẩu";
                }
                case 104: {
                    return "Nạp tiền thất bại";
                }
                case 105: {
                    return "Lỗi ";
                }
                case 106: {
                    return "Lỗi! Chú ý : Phiên bản này chỉ dành riêng cho mạng Viettel.";
                }
                case 107: {
                    return "Đăng ký thất bại";
                }
                case 108: {
                    return "Sự kiện";
                }
                case 109: {
                    return "Thoát";
                }
                case 110: {
                    return "Kb, bạn có muốn thoát khỏi ứng dụng không?";
                }
                case 111: {
                    return "Rời bàn";
                }
                case 112: {
                    return "Thoát ngang";
                }
                case 113: {
                    return "Kinh nghiệm";
                }
                case 114: {
                    return "Đánh";
                }
                case 115: {
                    return "Đánh bài";
                }
                case 116: {
                    // Has a leading space and no final period, so appended after a player name it
                    // forms a short sentence. Id 117 has the same shape but ends with a period.
                    return " đánh trước";
                }
                case 117: {
                    return " đi trước.";
                }
                case 118: {
                    return "Bạn phải đánh quân 2 trước!";
                }
                case 119: {
                    return "ĐT";
                }
                case 120: {
                    return "Tới trắng";
                }
                case 121: {
                    return "Quên mật khẩu";
                }
                case 122: {
                    return "Bốn đôi thông";
                }
                case 123: {
                    return "Tứ quý";
                }
                case 124: {
                    return "Miễn phí.";
                }
                case 125: {
                    return "Bạn bè";
                }
                case 126: {
                    return "Không thể thêm người này vì đã có sẵn.";
                }
                case 127: {
                    return "Danh sách bạn bè";
                }
                case 128: {
                    return "Họ tên";
                }
                case 129: {
                    // Ends in a space and pairs with id 130, which starts with a space. If 129, a
                    // count such as 5 and 130 are joined in that order, the Vietnamese text gets
                    // one space on each side of the 5.
                    return "Giỏ của bạn đã đầy ";
                }
                case 130: {
                    return " món trong 1 lần";
                }
                case 131: {
                    // Ids 131 and 132 bracket an item name: 131 ends in a space and 132 begins
                    // with one. Joining 131, a name and 132 therefore gives one sentence with a
                    // single space on each side of the name.
                    return "Đã có item cùng loại với ";
                }
                case 132: {
                    return " trong giỏ hàng, Chọn cái mới sẽ thay thế cái cũ";
                }
                case 133: {
                    // Ids 133 and 134 form another pair that wraps an item name, spaced the same
                    // way as 131 and 132. Id 134 begins with a space and ends without punctuation.
                    return "Đã thêm ";
                }
                case 134: {
                    return " vào giỏ";
                }
                case 135: {
                    return "Trò chơi";
                }
                case 136: {
                    return "Ván hòa.";
                }
                case 137: {
                    // Starts in lower case with no leading space, so in Vietnamese it reads as the
                    // end of a sentence whose subject comes before it. The English text at id 137
                    // is a complete sentence on its own.
                    return "đã được người khác sử dụng. Xin chọn tên khác.";
                }
                case 138: {
                    return "Trò chơi sử dụng:";
                }
                case 139: {
                    return "Nhập thông tin thẻ:";
                }
                case 140: {
                    return "Giới";
                }
                case 141: {
                    return "Nhận";
                }
                case 142: {
                    return "Bạn phải sử dụng số điện thoại đăng ký nick này để lấy mật khẩu.";
                }
                case 143: {
                    return "Lấy danh sách bàn..";
                }
                case 144: {
                    return "Lấy danh sách..";
                }
                case 145: {
                    return "Lấy danh sách phòng..";
                }
                case 146: {
                    return "Tên muốn lấy mật khẩu không được rỗng.";
                }
                // Ids 147 and 148 return the same text in this table and also share one text in
                // English, so today they are interchangeable. They are still separate keys, and
                // editing one leaves the other unchanged.
                case 147: {
                    return "Chiêu đãi";
                }
                case 148: {
                    return "Chiêu đãi";
                }
                case 149: {
                    return "Giới thiệu";
                }
                case 150: {
                    return "Bỏ cuộc: ";
                }
                case 151: {
                    return "Về ";
                }
                case 152: {
                    return "Góp ý với admin";
                }
                case 153: {
                    return "Đến bàn số..";
                }
                case 154: {
                    return "Bạn không có món đồ nào, bạn muốn mua không?";
                }
                case 155: {
                    return "Hạ Phỏm";
                }
                case 156: {
                    // The trailing space separates this text from a sender name appended after it.
                    return "Bạn có tin nhắn từ ";
                }
                case 157: {
                    return "Hỗ trợ";
                }
                case 158: {
                    return "Heo";
                }
                case 159: {
                    return "Rút";
                }
                case 160: {
                    return "Số CMND";
                }
                case 161: {
                    return "Bạn phải có 1 mã số để nạp.";
                }
                case 162: {
                    return "Bạn phải có thẻ cào có 2 mã số để nạp.";
                }
                case 163: {
                    return "Nếu đánh lá này bạn sẽ phá phỏm";
                }
                case 164: {
                    // The leading space lets this text follow another value in the same sentence.
                    // The multiplier it states is fixed text and is not derived from anything in
                    // this class; id 201 states a related money rule as a whole sentence.
                    return " Nếu thoát bạn sẽ thua 5 lần cược. Bạn có muốn thoát không.";
                }
                case 165: {
                    return "Mật khẩu (nếu có):";
                }
                case 166: {
                    return "Thông tin";
                }
                case 167: {
                    // Contains newline escapes, so the returned value puts the heading and each
                    // numbered step on separate lines wherever line breaks are honoured. The
                    // English text at id 167 has no newline characters.
                    return "Cách đăng ký tài khoản chơi iWin Online:\n1.Chọn Menu > Đăng ký.\n2.Nhập tên tài khoản muốn đăng ký vào ô Tên. \n3.Nhập mật khẩu đăng ký vào ô Mật khẩu.\n4.Nhập lại mật khẩu đăng ký vào ô Nhập lại mật khẩu.";
                }
                case 168: {
                    return "Mời";
                }
                case 169: {
                    return "Mời bạn chơi";
                }
                case 170: {
                    return "IWIN Online";
                }
                case 171: {
                    return "Vào";
                }
                case 172: {
                    return "Vào bàn...";
                }
                case 173: {
                    return "Vào bàn với mật khẩu..";
                }
                case 174: {
                    return "Cóc";
                }
                case 175: {
                    // Begins with a space and ends with an exclamation mark, so it completes a
                    // sentence started by a name placed before it.
                    return " đã chiến thắng!";
                }
                case 176: {
                    return "Đuổi..";
                }
                case 177: {
                    return "Bạn không đủ tiền cược.";
                }
                case 178: {
                    return "Ngôn ngữ";
                }
                case 179: {
                    return "Không để quân heo cuối cùng!";
                }
                case 180: {
                    return "Đổi phỏm";
                }
                case 181: {
                    return "Sang Trái";
                }
                case 182: {
                    // Ids 182 and 289 are bare arrow symbols with the same value in both tables,
                    // as are ids 202 and 427. They still go through the language switch, so every
                    // label comes from the same lookup path.
                    return "<";
                }
                case 183: {
                    // The longest literal in this table. Its numbered sections are separated by
                    // newline escapes, so each section starts on a new line; the English text at
                    // id 183 contains the same numbered sections on a single line.
                    return "Vui lòng đọc kỹ các quy định dưới đây vì được áp dụng cho việc bạn sử dụng iWin Online. \n1. Thông tin cá nhân: Thông tin cá nhân của bạn sẽ không bị tiết lộ cho bất kỳ dịch vụ nào khác. \n2. Đồng ý sử dụng: Bạn đồng ý đăng ký vào iWin Online tức là bạn đồng ý sử dụng và tuân thủ các điều lệ do iWin Online đưa ra. Bạn đồng ý quy đổi điểm( được gọi là win ) là đơn vị để chơi trong iWin Online là 1 chiều và không quy đổi ngược lại.\n3. Từ chối đảm bảo: Chúng tôi không đảm bảo dịch vụ không bị gián đoạn, không có lỗi, chính xác, ổn định với tất cả các yết tố rủi ro của nó và không thuộc trách nhiệm của chúng tôi. Chúng tôi không đảm bảo mất mát tài khoản, mật khẩu của bạn nếu bạn không tự bảo mật thông tin đăng nhập của mình.";
                }
                case 184: {
                    return "Quy định";
                }
                case 185: {
                    return "Cấp độ: ";
                }
                case 186: {
                    return "Lấy danh sách bạn bè..";
                }
                case 187: {
                    return "Tỉnh/TP";
                }
                case 188: {
                    return "Đang tải";
                }
                case 189: {
                    return "Nạp";
                }
                case 190: {
                    // The trailing space allows a room number or name to follow. Id 391 has
                    // similar Vietnamese wording with different capitalisation and no trailing
                    // space.
                    return "Phòng Chờ ";
                }
                case 191: {
                    return "Đang đăng nhập...";
                }
                case 192: {
                    return "Đăng nhập";
                }
                case 193: {
                    return "Thua: ";
                }
                case 194: {
                    return ": Thua";
                }
                case 195: {
                    return "Bạn bị mất kết nối. Bạn có muốn kết nối lại không?";
                }
                case 196: {
                    // The trailing space comes before a level number, so level 3 gives this word,
                    // a space and 3. Id 185 is the separate field label, which ends in a colon and
                    // a space.
                    return "Cấp ";
                }
                case 197: {
                    return "Menu";
                }
                case 198: {
                    return "Tin nhắn";
                }
                case 199: {
                    return "Nâng 2 lá để ăn.";
                }
                case 200: {
                    return "Tiền";
                }
                case 201: {
                    return "Tiền của bạn phải gấp 5 lần tiền cược.";
                }
                case 202: {
                    // A single-character value that is the same in both tables. Keeping it in the
                    // switch sends currency symbols through the same lookup as words.
                    return "$";
                }
                case 203: {
                    return "Trò chơi khác";
                }
                case 204: {
                    return "Bạn phải đánh đôi heo!";
                }
                case 205: {
                    return "Nam";
                }
                case 206: {
                    return "Bạn cần có ít nhất 1000 đồng trong tài khoản chính để lấy mật khẩu.";
                }
                case 207: {
                    return "Trang tiếp";
                }
                case 208: {
                    // The trailing space allows the name of the player whose turn it is to be
                    // appended. The English text for id 208 also ends in a space.
                    return "Đến lượt ";
                }
                case 209: {
                    // Ids 209 and 210 return the same Vietnamese label, but English returns a
                    // longer label for 209 than for 210, so the two ids are not interchangeable.
                    return "Tên:";
                }
                case 210: {
                    return "Tên:";
                }
                case 211: {
                    return "Chuyển cho:";
                }
                case 212: {
                    return "Không";
                }
                case 213: {
                    return "Bạn không có vật phẩm nào.";
                }
                case 214: {
                    return "Bàn số";
                }
                case 215: {
                    return "Bạn không được ăn. Đổi phỏm nếu có!";
                }
                case 216: {
                    return "Chưa nhập";
                }
                case 217: {
                    return "Không cho biết";
                }
                case 218: {
                    return "Không s.sàng";
                }
                case 219: {
                    return "Miền Bắc";
                }
                case 220: {
                    return "Tài khoản điện thoại không đủ tiền.";
                }
                case 221: {
                    return "Chưa nhập số điện thoại!";
                }
                case 222: {
                    return "Không tìm thấy nick bạn vừa nhập";
                }
                case 223: {
                    return "Thông báo";
                }
                case 224: {
                    return "Chưa đăng nhập";
                }
                case 225: {
                    return "(không có tin đến)";
                }
                case 226: {
                    return "Mật khẩu bạn vừa nhập không trùng khớp.";
                }
                case 227: {
                    return "Không phải là phỏm.";
                }
                case 228: {
                    return "Đối thủ chưa sẵn sàng!";
                }
                case 229: {
                    return "Đánh ô không hợp lệ!";
                }
                case 230: {
                    return "Không cùng loại hoặc nhỏ hơn bài đang trên bàn.";
                }
                case 231: {
                    return "Không đúng phỏm.";
                }
                case 232: {
                    return "Không thể gửi";
                }
                case 233: {
                    return "Không dùng";
                }
                case 234: {
                    return "Nếu chưa có tên,";
                }
                case 235: {
                    // Ids 234, 235, 247, 248, 260 and 261 are pieces of prompts about registering
                    // and sending messages. Several end in a comma or a bare word with no trailing
                    // space, so the code that joins them has to supply the spacing. Id 248 is the
                    // only one of these with a trailing space.
                    return "Nếu chưa có tên, xin đăng ký";
                }
                case 236: {
                    return "Không thể xem thông tin";
                }
                case 237: {
                    return "K.Dùng";
                }
                case 238: {
                    return "Không sử dụng";
                }
                case 239: {
                    return "Nữ";
                }
                case 240: {
                    return "Số tiền cược";
                }
                case 241: {
                    return "OK";
                }
                case 242: {
                    return "Đối thủ không đồng ý";
                }
                case 243: {
                    return "Thông tin";
                }
                case 244: {
                    return "Đối thủ thoát ngang. Bạn giành chiến thắng.";
                }
                case 245: {
                    return "Đối thủ muốn xin hòa. bạn đồng ý hòa không?";
                }
                case 246: {
                    return "Cài đặt";
                }
                case 247: {
                    return "vào mục Chat/Bạn Bè,";
                }
                case 248: {
                    return "Hoặc soạn tin nhắn ";
                }
                case 249: {
                    return "Chức năng khác";
                }
                case 250: {
                    return "M.Kh:";
                }
                case 251: {
                    return "Mật khẩu không thể để trống, vui lòng nhập lại";
                }
                case 252: {
                    return "Thành công, xin vui lòng chờ hệ thống gởi tin nhắn mật khẩu mới cho bạn";
                }
                case 253: {
                    // Ids 253 and 262 return the same text in this table and also match each other
                    // in English, so they act as one message under two keys.
                    return "Xin chờ...";
                }
                case 254: {
                    return "Phỏm";
                }
                case 255: {
                    return "Số điện thoại này có phải là số dùng để đăng ký nick không?";
                }
                case 256: {
                    return "3 người";
                }
                case 257: {
                    return "4 người";
                }
                case 258: {
                    return "Xin hòa";
                }
                case 259: {
                    return "Xin thua";
                }
                case 260: {
                    return "Để gửi tin đi, xin";
                }
                case 261: {
                    return "xin đăng ký.";
                }
                case 262: {
                    return "Xin chờ...";
                }
                case 263: {
                    return "Trang trước";
                }
                case 264: {
                    return "Giá";
                }
                case 265: {
                    return "Thông tin cá nhân";
                }
                case 266: {
                    return "Tên chương trình";
                }
                case 267: {
                    return "Phòng Phỏm";
                }
                case 268: {
                    return "Mật khẩu:";
                }
                case 269: {
                    return "Nhiệm vụ";
                }
                case 270: {
                    return "Xếp hạng";
                }
                case 271: {
                    return "Sẵn sàng";
                }
                case 272: {
                    // Has a leading space and a final period, so it follows a player name to say
                    // that player is ready. The English text at id 272 has the same leading space,
                    // so both languages join identically.
                    return " đã sẵn sàng.";
                }
                case 273: {
                    return "Đang sẵn sàng...";
                }
                case 274: {
                    return "Q.Lý win";
                }
                case 275: {
                    return "Kết nối lại";
                }
                case 276: {
                    return "Đăng ký";
                }
                case 277: {
                    return "Đang đăng ký...";
                }
                case 278: {
                    return "Đã gửi thông tin đăng ký thành công. Xin thoát game và chờ giây lát.";
                }
                case 279: {
                    return "Còn lại";
                }
                case 280: {
                    return "Bỏ ra";
                }
                case 281: {
                    return "Xóa bộ nhớ tạm thành công.";
                }
                case 282: {
                    return "Tên không được rỗng.";
                }
                case 283: {
                    return "Mật khẩu không được rỗng.";
                }
                case 284: {
                    // Ids 284 and 285 share this Vietnamese text. The English text for 285 also
                    // mentions the new password and ends in a colon, so each key has to keep its
                    // own English text. Id 340 is another retype label with different Vietnamese
                    // wording.
                    return "Nhập lại";
                }
                case 285: {
                    return "Nhập lại";
                }
                case 286: {
                    return "Thưởng";
                }
                case 287: {
                    return "Top đại gia";
                }
                case 288: {
                    return "Sang Phải";
                }
                case 289: {
                    return ">";
                }
                case 290: {
                    // The trailing space lets a room number or name follow. Id 294 is the
                    // standalone label for the room-name field.
                    return "Phòng ";
                }
                case 291: {
                    return "Phòng bình dân";
                }
                case 292: {
                    return "Phòng đại gia";
                }
                case 293: {
                    return "Phòng VIP";
                }
                case 294: {
                    return "Tên phòng";
                }
                case 295: {
                    return "Dòng: ";
                }
                case 296: {
                    return "Sảnh";
                }
                case 297: {
                    return "Sắp bài xong";
                }
                case 298: {
                    return "Lưu";
                }
                case 299: {
                    return "Đang tìm người bạn này...";
                }
                case 300: {
                    return "Chọn";
                }
                case 301: {
                    return "Chọn nhanh";
                }
                case 302: {
                    return "Chọn giới tính trong menu";
                }
                case 303: {
                    return "Nâng 2 lá bài để ăn.";
                }
                case 304: {
                    return "Chọn khu vực";
                }
                case 305: {
                    return "Bản thân";
                }
                case 306: {
                    return "Gửi bài";
                }
                case 307: {
                    return "Đang gửi tin nạp tiền..";
                }
                case 308: {
                    return "Đang gửi tin nhắn...";
                }
                case 309: {
                    return "Nhắn tin";
                }
                case 310: {
                    return "Không thể gởi tin nhắn nạp tiền. Xin kiểm tra tiền và thử khởi động lại game.";
                }
                case 311: {
                    return "Đã nạp tiền xong. Xin chờ tin nhắn xác nhận. Lưu ý bạn chỉ nạp được 3 lần trong 5 phút.";
                }
                case 312: {
                    // The trailing space lets the recipient name follow. The English text at id
                    // 312 also has a space before its first word, so it can sit after other text
                    // as well.
                    return "Gửi tới ";
                }
                case 313: {
                    return "Gửi";
                }
                case 314: {
                    return "Tặng";
                }
                case 315: {
                    return "Đã gửi tin nhắn";
                }
                case 316: {
                    return "Máy chủ";
                }
                case 317: {
                    return "Xét bài";
                }
                case 318: {
                    return "Đặt cược";
                }
                case 319: {
                    return "Xét hết";
                }
                case 320: {
                    return "Nhanh";
                }
                case 321: {
                    return "Đặt thời gian";
                }
                case 322: {
                    // Starts with a period and a space, so it ends the sentence placed before it
                    // and then adds its own sentence.
                    return ". Bạn chỉ có thể đặt tối đa được bao nhiêu đây.";
                }
                case 323: {
                    // Ids 318 and 323 return the same text in both tables, so they are duplicates
                    // under two keys.
                    return "Đặt cược";
                }
                case 324: {
                    return "Bình thường";
                }
                case 325: {
                    return "Đặt số người";
                }
                case 326: {
                    return "Đặt mật khẩu";
                }
                case 327: {
                    return "Đã đặt mật khẩu cho bàn chơi. Không ai vào được nếu không biết mật khẩu";
                }
                case 328: {
                    return "Chậm";
                }
                case 329: {
                    return "Cấu hình";
                }
                case 330: {
                    return "Cửa hàng";
                }
                case 331: {
                    return "Shop Avatar";
                }
                case 332: {
                    // Ids 332 and 333 differ in this table but return the same English text, so in
                    // English the two shop entries share one label.
                    return "Shop Quà tặng";
                }
                case 333: {
                    return "Shop Vật phẩm";
                }
                case 334: {
                    return "Đăng xuất";
                }
                case 335: {
                    return "Bỏ lượt";
                }
                case 336: {
                    return "Số khác.";
                }
                case 337: {
                    return "Solo 2 người";
                }
                case 338: {
                    return "Nguồn:";
                }
                case 339: {
                    return "Miền Nam";
                }
                case 340: {
                    return "Gõ lại";
                }
                case 341: {
                    // Ids 335 and 341 have different Vietnamese texts but return the same English
                    // word.
                    return "Bỏ";
                }
                case 342: {
                    return "Thôi";
                }
                case 343: {
                    return "Bắt đầu";
                }
                case 344: {
                    return "Đang bắt đầu";
                }
                case 345: {
                    return "Tình trạng:";
                }
                case 346: {
                    return "Nhớ thông tin";
                }
                case 347: {
                    return "Top cao thủ";
                }
                case 348: {
                    return "Thành công!";
                }
                case 349: {
                    return "Không hỗ trợ phương thức này.";
                }
                case 350: {
                    return "Tặng bạn bè";
                }
                case 351: {
                    return "Xếp gạch";
                }
                case 352: {
                    return "Cảm ơn bạn đã góp ý!";
                }
                case 353: {
                    return "Nước này không đi được";
                }
                case 354: {
                    return "Ba lá";
                }
                case 355: {
                    return "Ba đôi thông";
                }
                case 356: {
                    return "TLMB";
                }
                case 357: {
                    return "TLMN";
                }
                case 358: {
                    return "Thời gian còn lại:";
                }
                case 359: {
                    return "Thời gian sử dụng:";
                }
                case 360: {
                    return "Nhập tên bạn muốn thêm:";
                }
                case 361: {
                    return "Phòng Tiến Lên";
                }
                case 362: {
                    return "Không thể thêm vì bạn đã có quá nhiều bạn.";
                }
                case 363: {
                    // The trailing space separates this word from a total appended after it;
                    // joined with 1200, it gives the word, a space and 1200.
                    return "Tổng ";
                }
                case 364: {
                    return "Tặng win";
                }
                case 365: {
                    return "Tài sản";
                }
                case 366: {
                    return "Thành tích";
                }
                case 367: {
                    return "Quay Trái";
                }
                case 368: {
                    return "Quay Phải";
                }
                case 369: {
                    return "Lật";
                }
                case 370: {
                    return "Lật Hết";
                }
                case 371: {
                    return "Nhập mật khẩu mới: ";
                }
                case 372: {
                    return "Nhập mật khẩu hiện tại: ";
                }
                case 373: {
                    return "Mật khẩu nhập không đúng, vui lòng nhập lại";
                }
                case 374: {
                    return "Cập nhật";
                }
                case 375: {
                    return "Cập nhật danh sách";
                }
                case 376: {
                    return "Không thể cập nhật máy chủ. Vui lòng thử lại.";
                }
                case 377: {
                    return "Kết nối thất bại. Bạn có muốn cập nhật thông tin máy chủ không?";
                }
                case 378: {
                    return "Dùng";
                }
                case 379: {
                    return "Sử dụng đến:";
                }
                case 380: {
                    return "Đang sử dụng";
                }
                case 381: {
                    // Id 381 ends in a space so an item name can follow, while id 380 is a
                    // standalone status. In English the two ids have the same word, and 381 keeps
                    // the trailing space.
                    return "Đang dùng ";
                }
                case 382: {
                    return "Phiên bản";
                }
                case 383: {
                    return "Rung";
                }
                case 384: {
                    return "Tiếng Việt";
                }
                case 385: {
                    return "Xem";
                }
                case 386: {
                    return "Thông tin bản thân";
                }
                case 387: {
                    return "Xem thành tích";
                }
                case 388: {
                    return "Vật phẩm";
                }
                case 389: {
                    return "Vật phẩm sự kiện";
                }
                case 390: {
                    return "Đang rời bàn...";
                }
                case 391: {
                    return "Phòng chờ";
                }
                case 392: {
                    return "Chờ đến lượt.";
                }
                case 393: {
                    return "Bạn không đủ tiền. Bạn có muốn nạp win?";
                }
                case 394: {
                    return "Cảnh báo";
                }
                case 395: {
                    // A lower-case word with the same value in both tables. It has no surrounding
                    // spaces, so any separator from an adjacent amount has to come from the code
                    // that joins them.
                    return "win";
                }
                case 396: {
                    return "Thắng: ";
                }
                case 397: {
                    return ":Thắng";
                }
                case 398: {
                    return "Xì Dách";
                }
                case 399: {
                    return "Năm sinh";
                }
                case 400: {
                    return "Có";
                }
                case 401: {
                    return "Được";
                }
                case 402: {
                    return "Được tặng";
                }
                case 403: {
                    return "Bạn chưa chọn bài.";
                }
                case 404: {
                    return "Bạn bị kick bởi chủ bàn";
                }
                case 405: {
                    return "Bạn mua:";
                }
                case 406: {
                    // Begins with a period and a space and ends with a space, so it closes the
                    // previous sentence and is followed by the name of the item that cannot be
                    // bought.
                    return ". Bạn không đủ tiền mua ";
                }
                case 407: {
                    return "Bạn không thể sẵn sàng do không đủ tiền cược";
                }
                case 408: {
                    return "Bạn không thể bắt đầu do không đủ tiền cược.";
                }
                case 409: {
                    return "Bạn đánh trước.";
                }
                case 410: {
                    return "Bạn chỉ có ";
                }
                case 411: {
                    return "Bạn đang có ";
                }
                case 412: {
                    return "Bạn đã thua";
                }
                case 413: {
                    return "Bạn thua do hết giờ mà không đánh";
                }
                case 414: {
                    return "Bạn bắt buộc phải đánh bài chứa con 3 bích.";
                }
                case 415: {
                    return "Bạn sẽ thanh toán?";
                }
                case 416: {
                    return "Bạn đang có";
                }
                case 417: {
                    // Ends with a space so the item name follows. The literal has no question
                    // mark, so any final punctuation has to come from what is appended.
                    return "Bạn có chắc muốn mua ";
                }
                case 418: {
                    return "Bạn chỉ có";
                }
                case 419: {
                    return "Bạn không đủ tiền mua món này.";
                }
                case 420: {
                    return "Bạn muốn sử dụng món này?";
                }
                case 421: {
                    return "Bạn chọn quá nhiều bài.";
                }
                case 422: {
                    return "Bạn đang nghĩ gì?";
                }
                case 423: {
                    // The trailing space lets the name of the used item follow.
                    return "Bạn đã dùng ";
                }
                case 424: {
                    return "Bạn đã thắng";
                }
                case 425: {
                    return "Bạn thắng do đối phương hết giờ mà không đánh.";
                }
                case 426: {
                    return "Bạn chưa đặt tiền cược.";
                }
                case 427: {
                    return "+/-";
                }
                case 428: {
                    return "danh sách bạn bè";
                }
                case 429: {
                    // Ids 331 and 429 return the same text in both tables, and that text is also
                    // the same in both languages.
                    return "Shop Avatar";
                }
                case 430: {
                    return "Đi lại";
                }
                case 431: {
                    return "Tủ đồ";
                }
                case 432: {
                    return "Chụp hình";
                }
                case 433: {
                    return "Avatar của tôi";
                }
                case 434: {
                    return "Cửa hàng Avatar";
                }
                case 435: {
                    return "Tự sướng";
                }
                case 436: {
                    return "Cả bàn";
                }
                case 437: {
                    return "Đối thủ không chấp nhận bạn đi lại.";
                }
                case 438: {
                    return "Đối thủ xin đi lại, bạn đồng ý không?";
                }
                case 439: {
                    // This id has a case only in the Vietnamese switch. With any nonzero language,
                    // the English switch has no case 439, so the call reaches getEnglishFallback
                    // instead of returning a literal.
                    return " này";
                }
                case 440: {
                    // Has a leading space and a question mark, so placed after a player name it
                    // forms a friend-request question. The English text at id 440 has the same
                    // shape.
                    return " muốn kết bạn với bạn?";
                }
                case 441: {
                    return "Thông tin bàn";
                }
                case 442: {
                    // The leading space separates this word from a day count placed before it, so
                    // 30 followed by this value reads as the number, a space and the word.
                    return " ngày";
                }
                case 443: {
                    // Ids 443 to 445 are short avatar-group labels. In English, 443 and 444 return
                    // the same words as ids 205 and 239, so those gender labels appear under two
                    // keys each.
                    return "Ava Nam";
                }
                case 444: {
                    return "Ava Nữ";
                }
                case 445: {
                    return "Ava Độc";
                }
                case 500: {
                    // Numbering jumps from 445 to 500, so ids 446 to 499 have no case in either
                    // switch and reach the fallback methods. In this table, id 500 repeats id 40
                    // with a final period added, and both remain separate keys.
                    return "Đổi mật khẩu thành công.";
                }
                case 501: {
                    return "Đổi mật khẩu không thành công.";
                }
                case 502: {
                    return "Không hỗ trợ chụp hình từ thiết bị này.";
                }
                case 503: {
                    return "Có lỗi khi mở máy hình. Vui lòng kiểm tra máy ảnh đã được mở nắp đậy chưa.";
                }
                case 504: {
                    return "Không thể truy cập máy chụp hình";
                }
                case 505: {
                    return "Không có vật phẫm trưng bày";
                }
                case 506: {
                    return "Vật phẩm sở hữu";
                }
                case 507: {
                    // The numeric limits appear only inside this text. getString checks nothing
                    // against them, and the English text at id 507 gives no limits, so changing
                    // the limits means editing this literal by hand.
                    return "Ngày sinh phải nhỏ hơn 31, tháng phải nhỏ hơn 12, năm sinh phải lớn hơn 1960 và nhỏ hơn 2012.";
                }
                case 508: {
                    return "Giờ chơi";
                }
                case 509: {
                    return "Đang tải hình lên máy chủ.";
                }
                case 510: {
                    return "Đã tải hình thành công.";
                }
                case 511: {
                    return "Lấy từ điện thoại";
                }
                case 512: {
                    return "Điện thoại chỉ hỗ trợ định dạng png và jpg.";
                }
                case 513: {
                    // The format and size limits in ids 512 and 513 are only message text, and
                    // this class does not inspect files. Both tables state the same limits.
                    return "Điện thoại chỉ hỗ trợ file hình dưới 100kb.";
                }
                case 514: {
                    return "File browser";
                }
                case 515: {
                    return "Mở";
                }
                case 516: {
                    return "Làm avatar";
                }
                case 517: {
                    return "Xem hình";
                }
                case 518: {
                    return "Hiện nay bàn không có người chơi.";
                }
                case 519: {
                    return "Số người chơi";
                }
                case 520: {
                    return "Bạn đã đổi avatar thành công.";
                }
                case 521: {
                    return "Hạn sử dụng";
                }
                case 522: {
                    return "Bạn đã xóa avatar thành công.";
                }
                case 523: {
                    return "Hiện nay bạn không có avatar nào.";
                }
                case 524: {
                    return "Bạn đang sử dụng avatar này.";
                }
                default: {
                    // Reached for any id without a case above, including negatives, 446 to 499 and
                    // values over 524. The result is whatever getVietnameseFallback returns for
                    // that id, so an unknown id does not cause an error here.
                    return getVietnameseFallback(id);
                }
            }
        } else {
            // English table, used for every language value other than 0, including negative
            // values. It covers the same ids as the Vietnamese switch except 439, and each of its
            // cases also returns at once, so the order of the cases does not matter.
            switch (id) {
                case 0: {
                    return "A sequence of three consecutive pairs";
                }
                case 1: {
                    return "A sequence of four consecutive pairs";
                }
                case 2: {
                    return "A four of a kind";
                }
                case 3: {
                    return "About";
                }
                case 4: {
                    return "Accept";
                }
                case 5: {
                    return "Your account has not been activated . Do you want to activate now?";
                }
                case 6: {
                    return "Add";
                }
                case 7: {
                    return "Add friend ";
                }
                case 8: {
                    return "Friend Added";
                }
                case 9: {
                    return "Please wait a moment to send a message anymore.";
                }
                case 10: {
                    return "Friend adding...";
                }
                case 11: {
                    return "Address";
                }
                case 12: {
                    return "All";
                }
                case 13: {
                    return "Minimum of 4 characters in length.";
                }
                case 14: {
                    return "Amount:";
                }
                case 15: {
                    return "Answer";
                }
                case 16: {
                    return "Would you like to reject automatically all next invitation?";
                }
                case 17: {
                    return "Auto join";
                }
                case 18: {
                    return "Avatar";
                }
                case 19: {
                    return "Back";
                }
                case 20: {
                    return "Bai Cao";
                }
                case 21: {
                    return "You only have";
                }
                case 22: {
                    return "Board";
                }
                case 23: {
                    return "Players are still playing game";
                }
                case 24: {
                    return "Cannot move this card!";
                }
                case 25: {
                    return "Game needs to open a web browser. Exit the game if it is not automatically display.";
                }
                case 26: {
                    return "Buy";
                }
                case 27: {
                    return "Buy avatar successfully";
                }
                case 28: {
                    return "Buying ";
                }
                case 29: {
                    return "Buy success!";
                }
                case 30: {
                    return "Contact us";
                }
                case 31: {
                    return "Cancel";
                }
                case 32: {
                    return "You can not accept the invitation. Please download the latest full version.";
                }
                case 33: {
                    return "You cannot join this board.";
                }
                case 34: {
                    return "Cannot move";
                }
                case 35: {
                    return "Cannot send registration message.Please check your money and try to restart the game.";
                }
                case 36: {
                    return "You cannot ready.";
                }
                case 37: {
                    return "You can only give one card.";
                }
                case 38: {
                    return "Caro";
                }
                case 39: {
                    return "Change";
                }
                case 40: {
                    return "Change pass successfully.";
                }
                case 41: {
                    return "Change password";
                }
                case 42: {
                    return "Sending topup message...";
                }
                case 43: {
                    return "Top-up successfully!";
                }
                case 44: {
                    return "Chat";
                }
                case 45: {
                    return "Chat Off";
                }
                case 46: {
                    return "Chat On";
                }
                case 47: {
                    return "Check out";
                }
                case 48: {
                    return "Checkmate!";
                }
                case 49: {
                    return "Clear data";
                }
                case 50: {
                    return "Close";
                }
                case 51: {
                    return "Comment";
                }
                case 52: {
                    return "Complete";
                }
                case 53: {
                    return "Config Key";
                }
                case 54: {
                    return "Can't connect to server, please select another server or update the servers list.";
                }
                case 55: {
                    return "Connecting...";
                }
                case 56: {
                    return " constant";
                }
                case 57: {
                    return "Continue";
                }
                case 58: {
                    return "Chinese Chess";
                }
                case 59: {
                    return "Chess";
                }
                case 60: {
                    return "Betting: ";
                }
                case 61: {
                    return "Current size:";
                }
                case 62: {
                    return "chop 2s black";
                }
                case 63: {
                    return "chop 2s red";
                }
                case 64: {
                    return "Date";
                }
                case 65: {
                    return "Empty cart";
                }
                case 66: {
                    return "Are you sure?";
                }
                case 67: {
                    return "Delete";
                }
                case 68: {
                    return "Delete all";
                }
                case 69: {
                    return "Delete Cart";
                }
                case 70: {
                    return "Delete friend";
                }
                case 71: {
                    return "Delete friend Ok.";
                }
                case 72: {
                    return "Deleting ";
                }
                case 73: {
                    return "Deleting...";
                }
                case 74: {
                    return "Cannot delete this person.";
                }
                case 75: {
                    return "Deny";
                }
                case 76: {
                    return "My stuff";
                }
                case 77: {
                    return "Depot items";
                }
                case 78: {
                    return "Describe:";
                }
                case 79: {
                    return "Detail";
                }
                case 80: {
                    return "Developed by";
                }
                case 81: {
                    return "pair";
                }
                case 82: {
                    return "chop a pair of twos";
                }
                case 83: {
                    return "chop a pair of twos";
                }
                case 84: {
                    return "chop a pair of twos";
                }
                case 85: {
                    return "Down";
                }
                case 86: {
                    return "Down fast";
                }
                case 87: {
                    return "Download";
                }
                case 88: {
                    return "Quit? you will lose If you're playing.";
                }
                case 89: {
                    return "Exit?";
                }
                case 90: {
                    return "Do you really want to skip your turn?";
                }
                case 91: {
                    // In this table the prefix labels at 91, 193 and 396 end in a colon with no
                    // trailing space, so an appended count touches the colon. The suffix forms 93,
                    // 194 and 397 start with a colon and a space.
                    return "Draw:";
                }
                case 92: {
                    return "Draw";
                }
                case 93: {
                    return ": Tie";
                }
                case 94: {
                    return "Meld";
                }
                case 95: {
                    return "Meld";
                }
                case 96: {
                    return "Edit";
                }
                case 97: {
                    return "Emotion";
                }
                case 98: {
                    return "Empty";
                }
                case 99: {
                    // Shares its English word with id 31, while the Vietnamese values of those two
                    // ids differ, so both ids show the same English label.
                    return "Cancel";
                }
                case 100: {
                    return "Opponent first fire.";
                }
                case 101: {
                    return "English";
                }
                case 102: {
                    return "Please enter your Nickname address on next box";
                }
                case 103: {
                    return "Please enter your password";
                }
                case 104: {
                    return "Charge money failed";
                }
                case 105: {
                    return "Error";
                }
                case 106: {
                    return "Error! This edition for Viettel.";
                }
                case 107: {
                    return "Register failed";
                }
                case 108: {
                    return "Event";
                }
                case 109: {
                    return "Exit";
                }
                case 110: {
                    return "Kb, do you want to exit?";
                }
                case 111: {
                    return "Exit board";
                }
                case 112: {
                    return "Exit";
                }
                case 113: {
                    return "Exp";
                }
                case 114: {
                    return "Fire";
                }
                case 115: {
                    return "Discard";
                }
                case 116: {
                    // Has a leading space, like the Vietnamese text for id 116, so both languages
                    // join after a name the same way.
                    return " first discard";
                }
                case 117: {
                    return "First fire.";
                }
                case 118: {
                    return "Please discard the cards 2 first!";
                }
                case 119: {
                    return "Phone";
                }
                case 120: {
                    return "Congratulations, you have been rewarded";
                }
                case 121: {
                    return "Forgot password";
                }
                case 122: {
                    return "A sequence of four consecutive pairs";
                }
                case 123: {
                    return "A four of a kind";
                }
                case 124: {
                    return "Free.";
                }
                case 125: {
                    return "Friend";
                }
                case 126: {
                    return "Cannot add person, already in friendlist.";
                }
                case 127: {
                    return "Friend list";
                }
                case 128: {
                    return "Full name";
                }
                case 129: {
                    return "Your card is full";
                }
                case 130: {
                    return " items at once.";
                }
                case 131: {
                    return "Item already exists";
                }
                case 132: {
                    return " Choose a new item will replace the old item. Are you sure?";
                }
                case 133: {
                    return "Item  ";
                }
                case 134: {
                    return " added to your cart.";
                }
                case 135: {
                    return "Games";
                }
                case 136: {
                    return "DRAW.";
                }
                case 137: {
                    return "This name already in use. Please choose another name.";
                }
                case 138: {
                    return "Game used:";
                }
                case 139: {
                    return "Enter card information:";
                }
                case 140: {
                    return "Gender";
                }
                case 141: {
                    return "Hit";
                }
                case 142: {
                    return "You must use the phone number registered to get password.";
                }
                case 143: {
                    return "Getting board list";
                }
                case 144: {
                    return "Gettinglist..";
                }
                case 145: {
                    return "Getting room list..";
                }
                case 146: {
                    return "Type your nickname";
                }
                case 147: {
                    return "Gift";
                }
                case 148: {
                    return "Gift";
                }
                case 149: {
                    return "Introduction";
                }
                case 150: {
                    return "Give up:";
                }
                case 151: {
                    return "Goal";
                }
                case 152: {
                    return "Comment to admin";
                }
                case 153: {
                    return "Go to board..";
                }
                case 154: {
                    return "You do not have any item, Do you want to buy?";
                }
                case 155: {
                    return "Discard";
                }
                case 156: {
                    return "You have message from ";
                }
                case 157: {
                    return "Hotline";
                }
                case 158: {
                    return "two";
                }
                case 159: {
                    return "Hit";
                }
                case 160: {
                    return "ID";
                }
                case 161: {
                    return "You must have one key Card.";
                }
                case 162: {
                    return "You must have two key Card.";
                }
                case 163: {
                    return "If you fire this card will it will break meld. Is it OK?";
                }
                case 164: {
                    return "If exit you will lose. Are you sure?";
                }
                case 165: {
                    return "Password (If have):";
                }
                case 166: {
                    return "Info";
                }
                case 167: {
                    // Lists its numbered steps inline with no newline escapes, so the returned
                    // value contains no line breaks.
                    return "How to sign up to play iWin Online: 1 Select Menu -> Register. 2.Input want to register your account name into the Name box. 3.Input password registered in the Password box 4.Input password registered in the Reenter password box";
                }
                case 168: {
                    return "Invite";
                }
                case 169: {
                    return "Invite player";
                }
                case 170: {
                    return "IWIN Online";
                }
                case 171: {
                    return "Join";
                }
                case 172: {
                    return "Join board...";
                }
                case 173: {
                    return "Join board with password..";
                }
                case 174: {
                    return "Jump";
                }
                case 175: {
                    return "Win!";
                }
                case 176: {
                    return "Kick";
                }
                case 177: {
                    return "Not enoungh win.";
                }
                case 178: {
                    return "Language";
                }
                case 179: {
                    return "Do not keep single 2!";
                }
                case 180: {
                    return "Lay-off";
                }
                case 181: {
                    return "Left";
                }
                case 182: {
                    return "<";
                }
                case 183: {
                    return "Please read the following regulations as apply to your use iWin Online 1. Personal information: Update your profile will not be disclosed to any other service. 2. Agree to use: You agree to iWin Online registration means you agree to use and comply with rules made by iWin Online. Use of the conversion point (called a win) is the unit to play in the iWin Online is one dimensional and not converting back. 3. Refused to guarantee: We do not guarantee uninterrupted service, no errors, accuracy and stability with all its risk factors listed and not the responsibility of us. We do not guarantee loss account, your password if you did not secure his login.";
                }
                case 184: {
                    return "Rules";
                }
                case 185: {
                    return "Level:";
                }
                case 186: {
                    return "Getting friend list";
                }
                case 187: {
                    return "City";
                }
                case 188: {
                    return "Loading...";
                }
                case 189: {
                    return "Topup";
                }
                case 190: {
                    // Ids 190 and 391 return the same English text with a trailing space, so in
                    // English the two waiting-room keys are interchangeable.
                    return "Waiting room ";
                }
                case 191: {
                    return "Logging...";
                }
                case 192: {
                    return "Login";
                }
                case 193: {
                    return "Lose:";
                }
                case 194: {
                    return ": lose";
                }
                case 195: {
                    return "Connection lost. Do you want to reconnect?";
                }
                case 196: {
                    return "Level ";
                }
                case 197: {
                    return "Menu";
                }
                case 198: {
                    return "Message";
                }
                case 199: {
                    return "Select 2 cards to meld.";
                }
                case 200: {
                    return "Money:";
                }
                case 201: {
                    return "Your win must be five times bet money.";
                }
                case 202: {
                    return "$";
                }
                case 203: {
                    return "More games";
                }
                case 204: {
                    return "You must beat pair 2!";
                }
                case 205: {
                    return "Male";
                }
                case 206: {
                    return "You need to have at least 1000 in the sim account to retrieve your password.";
                }
                case 207: {
                    return "Next";
                }
                case 208: {
                    return "Next player ";
                }
                case 209: {
                    return "Nickname:";
                }
                case 210: {
                    return "Nick:";
                }
                case 211: {
                    return "Give to:";
                }
                case 212: {
                    return "No";
                }
                case 213: {
                    return "There are no item";
                }
                case 214: {
                    return "Board number";
                }
                case 215: {
                    return "cannot be melded!";
                }
                case 216: {
                    return "Please enter";
                }
                case 217: {
                    return "Not specified";
                }
                case 218: {
                    return "Unready";
                }
                case 219: {
                    return "North VN";
                }
                case 220: {
                    return "Phone account not enough money.";
                }
                case 221: {
                    return "Please enter phone.";
                }
                case 222: {
                    return "Cannot find the name entered";
                }
                case 223: {
                    return "Notice";
                }
                case 224: {
                    return "Not login";
                }
                case 225: {
                    return "(empty inbox)";
                }
                case 226: {
                    return "Passwords do not match.";
                }
                case 227: {
                    return "Not a rummy.";
                }
                case 228: {
                    return "not ready";
                }
                case 229: {
                    return "Invalid move!";
                }
                case 230: {
                    return "Not same type or smaller cards on board.";
                }
                case 231: {
                    return "Not a meld.";
                }
                case 232: {
                    return "Not sent";
                }
                case 233: {
                    // English ids 233, 237 and 238 all say the same thing, and 233 has a leading
                    // space so it can follow an item name. The three Vietnamese values for these
                    // ids are worded differently.
                    return " Not used";
                }
                case 234: {
                    return "if you do not have account";
                }
                case 235: {
                    return "Not a member? Please register.";
                }
                case 236: {
                    return "Can not view information";
                }
                case 237: {
                    return "Not used";
                }
                case 238: {
                    return "Not used";
                }
                case 239: {
                    return "Female";
                }
                case 240: {
                    return "Bet amount";
                }
                case 241: {
                    return "OK";
                }
                case 242: {
                    return "Opponent not agree";
                }
                case 243: {
                    return "Opponent profile";
                }
                case 244: {
                    return "Opponent quit.You win.";
                }
                case 245: {
                    return "Opponent want draw. Are you agree?";
                }
                case 246: {
                    return "Option...";
                }
                case 247: {
                    return "go to Chat";
                }
                case 248: {
                    return "Or send message ";
                }
                case 249: {
                    return "More...";
                }
                case 250: {
                    return "Pass:";
                }
                case 251: {
                    return "Pass cannot blank, please re-enter";
                }
                case 252: {
                    return "Success, Please wait system sending new message about password for you";
                }
                case 253: {
                    return "Please wait...";
                }
                case 254: {
                    return "RummyVN";
                }
                case 255: {
                    return "Is it your phone number?";
                }
                case 256: {
                    return "3 player";
                }
                case 257: {
                    return "4 player";
                }
                case 258: {
                    return "Please draw";
                }
                case 259: {
                    return "Please lose";
                }
                case 260: {
                    return "For new message, please";
                }
                case 261: {
                    return "Please register";
                }
                case 262: {
                    return "Please wait...";
                }
                case 263: {
                    return "Prev page";
                }
                case 264: {
                    return "Price";
                }
                case 265: {
                    return "Profile";
                }
                case 266: {
                    return "Program";
                }
                case 267: {
                    return "Rummy room";
                }
                case 268: {
                    return "Password:";
                }
                case 269: {
                    return "Quest";
                }
                case 270: {
                    return "Ranking";
                }
                case 271: {
                    return "Ready";
                }
                case 272: {
                    return " ready.";
                }
                case 273: {
                    return "Being ready...";
                }
                case 274: {
                    return "Recharge win";
                }
                case 275: {
                    return "Reconnect...";
                }
                case 276: {
                    return "Register";
                }
                case 277: {
                    return "Registering...";
                }
                case 278: {
                    return "Register successfully. You can login now.";
                }
                case 279: {
                    return "Remain";
                }
                case 280: {
                    return "Remove";
                }
                case 281: {
                    return "Clear success!";
                }
                case 282: {
                    return "Enter nick name!";
                }
                case 283: {
                    return "Required field cannot be left blank";
                }
                case 284: {
                    return "Retype";
                }
                case 285: {
                    return "Retype new pass:";
                }
                case 286: {
                    return "Reward";
                }
                case 287: {
                    return "Top richest";
                }
                case 288: {
                    return "Right";
                }
                case 289: {
                    return ">";
                }
                case 290: {
                    return "Room ";
                }
                case 291: {
                    return "Popular room";
                }
                case 292: {
                    return "Millionaire room";
                }
                case 293: {
                    return "VIP room";
                }
                case 294: {
                    return "Room name";
                }
                case 295: {
                    return "Row: ";
                }
                case 296: {
                    return "Sequence";
                }
                case 297: {
                    return "Finished arranged";
                }
                case 298: {
                    return "Save";
                }
                case 299: {
                    return "Searching...";
                }
                case 300: {
                    return "Select";
                }
                case 301: {
                    return "Quick select";
                }
                case 302: {
                    return "Select gender";
                }
                case 303: {
                    return "Select at least 2 cards to win.";
                }
                case 304: {
                    return "Select region";
                }
                case 305: {
                    return "Profile";
                }
                case 306: {
                    return "Send card";
                }
                case 307: {
                    return "sending SMS to top-up money..";
                }
                case 308: {
                    return "Sending message...";
                }
                case 309: {
                    return "Send message";
                }
                case 310: {
                    return "Can not send sms to recharge. Please check the money and try to restart the game.";
                }
                case 311: {
                    return "Has finished recharging. Please wait for confirmation message. Note that you only load 3 times for 5 minutes.";
                }
                case 312: {
                    return " send to ";
                }
                case 313: {
                    return "Sent";
                }
                case 314: {
                    return "Send";
                }
                case 315: {
                    return "Sent messages";
                }
                case 316: {
                    return "Server";
                }
                case 317: {
                    return "Check";
                }
                case 318: {
                    return "Bet";
                }
                case 319: {
                    return "Check all";
                }
                case 320: {
                    return "Fast";
                }
                case 321: {
                    return "Set interval";
                }
                case 322: {
                    return ". Set max money.";
                }
                case 323: {
                    return "Bet";
                }
                case 324: {
                    return "Normal";
                }
                case 325: {
                    return "Set player number";
                }
                case 326: {
                    return "Set password";
                }
                case 327: {
                    return "Password setted up. No one can join if do not have the password";
                }
                case 328: {
                    return "Slow";
                }
                case 329: {
                    return "Setting";
                }
                case 330: {
                    return "Shop";
                }
                case 331: {
                    return "Shop Avatar";
                }
                case 332: {
                    return "Shop items";
                }
                case 333: {
                    return "Shop items";
                }
                case 334: {
                    return "Sign Out";
                }
                case 335: {
                    return "Skip";
                }
                case 336: {
                    return "Other number.";
                }
                case 337: {
                    return "Only 2 player";
                }
                case 338: {
                    return "Source:";
                }
                case 339: {
                    return "South VN";
                }
                case 340: {
                    return "Retype";
                }
                case 341: {
                    return "Skip";
                }
                case 342: {
                    return "Stand";
                }
                case 343: {
                    return "Start";
                }
                case 344: {
                    return "Starting...";
                }
                case 345: {
                    return "State:";
                }
                case 346: {
                    return "Remember me";
                }
                case 347: {
                    return "Top strongest";
                }
                case 348: {
                    return "Success";
                }
                case 349: {
                    return "Not support this method.";
                }
                case 350: {
                    return "Tell my friend";
                }
                case 351: {
                    return "Tetris";
                }
                case 352: {
                    return "Thank you!";
                }
                case 353: {
                    return "No go this way";
                }
                case 354: {
                    return "triple";
                }
                case 355: {
                    return "A sequence of three consecutive pairs";
                }
                case 356: {
                    return "Card 13N";
                }
                case 357: {
                    return "Card 13";
                }
                case 358: {
                    return "Remain time:";
                }
                case 359: {
                    return "Time used:";
                }
                case 360: {
                    return "Enter username:";
                }
                case 361: {
                    return "Tien len room";
                }
                case 362: {
                    return "Unable to add, you have too many friends.";
                }
                case 363: {
                    return "Total ";
                }
                case 364: {
                    return "Transfer";
                }
                case 365: {
                    return "Asset";
                }
                case 366: {
                    return "Achievement";
                }
                case 367: {
                    return "Turn left";
                }
                case 368: {
                    return "Turn right";
                }
                case 369: {
                    return "Turn up";
                }
                case 370: {
                    return "Turn up all";
                }
                case 371: {
                    return "New pass:";
                }
                case 372: {
                    return "Old pass:";
                }
                case 373: {
                    return "Incorrect password, please re-enter";
                }
                case 374: {
                    return "Update";
                }
                case 375: {
                    return "Update list";
                }
                case 376: {
                    return "Can not update server list. Please retry later.";
                }
                case 377: {
                    return "K\u00e1\u00ba\u00bft n\u00e1\u00bb\u2018i th\u00e1\u00ba\u00a5t b\u00e1\u00ba\u00a1i. B\u00e1\u00ba\u00a1n c\u00c3\u00b3 mu\u00e1\u00bb\u2018n c\u00e1\u00ba\u00adp nh\u00e1\u00ba\u00adt th\u00c3\u00b4ng tin m\u00c3\u00a1y ch\u00e1\u00bb\u00a7 kh\u00c3\u00b4ng?";
                }
                case 378: {
                    return "Use";
                }
                case 379: {
                    return "Used to:";
                }
                case 380: {
                    return "Using";
                }
                case 381: {
                    return "Using ";
                }
                case 382: {
                    return "Version";
                }
                case 383: {
                    return "Vibration";
                }
                case 384: {
                    // Written with Java Unicode escapes, which the language turns into characters
                    // before the string exists, so the returned value does not depend on how this
                    // source line is encoded. Id 101 is the other language-name label.
                    return "Ti\u1ebfng Vi\u1ec7t";
                }
                case 385: {
                    return "View";
                }
                case 386: {
                    return "Profile info";
                }
                case 387: {
                    return "View achievement";
                }
                case 388: {
                    return "Item";
                }
                case 389: {
                    return "Event item";
                }
                case 390: {
                    return "Exiting board...";
                }
                case 391: {
                    return "Waiting room ";
                }
                case 392: {
                    return "Wait for your turn.";
                }
                case 393: {
                    return "Not enough money, Do you want to topup win?";
                }
                case 394: {
                    return "Warning";
                }
                case 395: {
                    return "win";
                }
                case 396: {
                    return "Won:";
                }
                case 397: {
                    return ": won";
                }
                case 398: {
                    return "Blackjack";
                }
                case 399: {
                    return "Birthday";
                }
                case 400: {
                    return "Yes";
                }
                case 401: {
                    // Ids 400 and 401 return the same English word, while their Vietnamese values
                    // differ.
                    return "Yes";
                }
                case 402: {
                    // The leading space lets this English text follow a name placed before it.
                    return " have got a Gift";
                }
                case 403: {
                    return "No card selected.";
                }
                case 404: {
                    return "You are kicked by room owner";
                }
                case 405: {
                    return "You buy:";
                }
                case 406: {
                    return ". You can not afford";
                }
                case 407: {
                    return "you cannot ready, because less bet";
                }
                case 408: {
                    return "You cannot start,because less bet.";
                }
                case 409: {
                    return "You first fire.";
                }
                case 410: {
                    return "You only have ";
                }
                case 411: {
                    return "You having";
                }
                case 412: {
                    return "You lose";
                }
                case 413: {
                    return "You lose, because timeout";
                }
                case 414: {
                    return "You must fire containing 3 of spades.";
                }
                case 415: {
                    return "You will pay?";
                }
                case 416: {
                    return "Your have ";
                }
                case 417: {
                    return "Are you sure  ";
                }
                case 418: {
                    return "You only have ";
                }
                case 419: {
                    return "You do not have enough money to buy this item.";
                }
                case 420: {
                    return "Do you want to use this item?";
                }
                case 421: {
                    return "You selected too many card.";
                }
                case 422: {
                    return "What are you thinking?";
                }
                case 423: {
                    return "You used ";
                }
                case 424: {
                    return "You win";
                }
                case 425: {
                    return "You win .";
                }
                case 426: {
                    return "You not set bet.";
                }
                case 427: {
                    return "+/-";
                }
                case 428: {
                    // Matches English id 127 exactly, while Vietnamese 428 is a lower-case variant
                    // of 127, so the two ids differ in one table only.
                    return "Friend list";
                }
                case 429: {
                    return "Shop Avatar";
                }
                case 430: {
                    return "Undo";
                }
                case 431: {
                    return "Inventory";
                }
                case 432: {
                    return "Capture";
                }
                case 433: {
                    return "My Avatar";
                }
                case 434: {
                    return "Avatar shop";
                }
                case 435: {
                    return "Self-sevice";
                }
                case 436: {
                    return "All";
                }
                case 437: {
                    return "Take back is not excepted.";
                }
                case 438: {
                    return "Can i take back a bad move?";
                }
                // Ids jump from 438 to 440 here, so 439 has no English case and is handled by the
                // default branch below.
                case 440: {
                    return " want to make friends with you?";
                }
                case 441: {
                    return "Board Info";
                }
                case 442: {
                    return " date";
                }
                case 443: {
                    return "Male";
                }
                case 444: {
                    return "Female";
                }
                case 445: {
                    return "Special";
                }
                case 500: {
                    // As in the Vietnamese switch, ids 446 to 499 have no case and reach
                    // getEnglishFallback.
                    return "Change password successfully.";
                }
                case 501: {
                    return "Change password unsuccessfully";
                }
                case 502: {
                    return "Shooting function is not supported for this device.";
                }
                case 503: {
                    return "There is some error when opening camera function. Please check your camera cover.";
                }
                case 504: {
                    return "Can not access camera funtions.";
                }
                case 505: {
                    return "No items to display";
                }
                case 506: {
                    return "You have";
                }
                case 507: {
                    return "Please, check your birdthday again.";
                }
                case 508: {
                    return "Playing time";
                }
                case 509: {
                    return "Uploading...";
                }
                case 510: {
                    return "Your image is uploaded.";
                }
                case 511: {
                    return "From Phone";
                }
                case 512: {
                    return "This device only supports png and jpg format.";
                }
                case 513: {
                    return "This device only supports files that are less than 100kb.";
                }
                case 514: {
                    return "File browser";
                }
                case 515: {
                    return "Open";
                }
                case 516: {
                    return "Use as avatar";
                }
                case 517: {
                    return "View";
                }
                case 518: {
                    return "There is no one in this board.";
                }
                case 519: {
                    return "Number of player";
                }
                case 520: {
                    return "You have successfully changed avatar.";
                }
                case 521: {
                    return "Expiration Date";
                }
                case 522: {
                    return "You have successfully deleted avatar.";
                }
                case 523: {
                    return "Currently you do not have any avatar.";
                }
                case 524: {
                    return "Currently you use this avatar.";
                }
                default: {
                    // Reached for any id with no English case, which covers 439, the gap from 446
                    // to 499, negatives and anything above 524. Only getEnglishFallback decides
                    // what is returned for these.
                    return getEnglishFallback(id);
                }
            }
        }
    }

    /**
     * Forwards to getString with the same id, so both names give identical results and read
     * language the same way. While language is unchanged, get(12) and getString(12) return the
     * same interned literal.
     */
    public static String get(int id) { return getString(id); }
}
