/*
 * Holds shared phone-number format checkers for mainland China, Hong Kong, Taiwan and Macao, each
 * matching a regular expression against the whole string, plus one combined checker. Callers get
 * them through the static getters, and the checkers keep no state. A null phone makes any of them
 * throw NullPointerException.
 */
package com.telvetix.sdk.app.uitl;

/**
 * 用来校验手机格式是否正确
 */
public class PhoneNumUtils {
    public static class Checker {
        public interface IFormatChecker {
            /**
             * 输入字符串进行检测
             */
            boolean isMatched(String phone);
        }

        private static IFormatChecker chineseMainland = new IFormatChecker() {
            @Override
            public boolean isMatched(String phone) {
                // 11 digits, a leading 1 then 3-9, e.g. 13812345678 matches and 12812345678 does
                // not.
                return phone.matches("^[1][3-9]\\d{9}$");
            }
        };

        private static IFormatChecker HongKong = new IFormatChecker() {
            @Override
            public boolean isMatched(String phone) {
                // Eight characters in total, e.g. 91234567 matches.
                return phone.matches("^([5|6|9])\\d{7}$");
            }
        };

        private static IFormatChecker Taiwan = new IFormatChecker() {
            @Override
            public boolean isMatched(String phone) {
                // 10 digits starting with 09, e.g. 0912345678.
                return phone.matches("^[0][9]\\d{8}$");
            }
        };

        private static IFormatChecker Macao = new IFormatChecker() {
            @Override
            public boolean isMatched(String phone) {
                // 8 digits starting with 6, e.g. 61234567.
                return phone.matches("^[6]\\d{7}$");
            }
        };

        private static IFormatChecker Chinese = new IFormatChecker() {
            @Override
            public boolean isMatched(String phone) {
                // Lengths other than 11, 8 or 10 fail before any regex runs. The Macao checker is
                // not tried, yet 61234567 still passes through the Hong Kong pattern.
                if (phone.length() != 11 && phone.length() != 8 && phone.length() != 10) {
                    return false;
                } else {
                    // 匹配大陆、香港或台湾的号码
                    return chineseMainland.isMatched(phone) ||
                            HongKong.isMatched(phone) ||
                            Taiwan.isMatched(phone);
                }
            }
        };

        public static IFormatChecker getChinese() {
            return Chinese;
        }

        public static IFormatChecker getChineseMainland() {
            return chineseMainland;
        }

        public static IFormatChecker getHongKong() {
            return HongKong;
        }

        public static IFormatChecker getTaiwan() {
            return Taiwan;
        }

        public static IFormatChecker getMacao() {
            return Macao;
        }
    }
}
