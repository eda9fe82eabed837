/*
 * Holds process-wide static state for the app (the current AuthToken session, device and build
 * details, operator prefixes, and three URLs behind setters and getters) together with formatting
 * and UI helpers that screens call directly. All members are static. The card helpers group digits
 * in fours and choose a logo from the leading digits. The stored-number sheet and dropdown read
 * and delete rows through PhoneNumberDatabase, then write the chosen number back into the caller's
 * field. loadPackageInfo must run before versionName and versionCode are read, getSimCardLogo
 * relies on operatorPrefixes having been filled, and logout resets preferences, the session and
 * two URLs before replacing the calling Activity with LoginActivity.
 */
package com.meldanex.toseasrshomal.app;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.loan.list.CardListAdapter;
import app.loan.list.SuggestAdapter;
import app.loan.model.AuthToken;
import app.loan.model.BillType;
import app.loan.model.OperatorPrefix;
import app.model.StoredNumber;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.activity.LoginActivity;
import com.meldanex.toseasrshomal.view.AutoCompleteEditTextMono;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AppHelper extends Application {
    /**
     * Current login session. It stays null until assigned, and logout sets it back to null, so any
     * reader must handle the logged-out case.
     */
    public static AuthToken userSession;
    /**
     * versionName and versionCode stay null until loadPackageInfo runs, which copies them from
     * this package's PackageInfo. versionCode is kept as a String.
     */
    public static String versionName;
    public static String versionCode;
    /**
     * These device fields are read from Build once, when the class is initialised, and are not
     * refreshed afterwards.
     */
    public static String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    public static String osVersion = Build.VERSION.RELEASE;
    public static String osName = "Android";
    public static String deviceModel = Build.MODEL;
    public static String channelName = "DirectLink";
    /**
     * Mobile number prefixes and their operators, filled by ChargeActivity from GetPreNumbers;
     * empty until then.
     */
    public static ArrayList<OperatorPrefix> operatorPrefixes = new ArrayList<>();
    /**
     * Each element is a map with exactly one entry of position to character code. List order does
     * not matter, because joinCharMaps walks positions upward from zero and searches every map for
     * each one.
     */
    public static List<Map<Integer, Integer>> encodedPartOne = new ArrayList<Map<Integer, Integer>>() {{
        add(new HashMap<Integer, Integer>() {{
            put(201, 74);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(202, 101);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(175, 54);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(35, 66);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(148, 101);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(166, 89);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(9, 83);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(139, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(170, 87);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(100, 75);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(3, 102);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(61, 107);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(191, 52);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(138, 102);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(78, 108);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(192, 53);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(99, 87);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(167, 99);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(57, 72);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(49, 120);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(208, 101);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(168, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(108, 90);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(56, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(158, 118);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(123, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(83, 77);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(30, 67);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(130, 66);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(2, 71);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(59, 121);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(80, 100);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(67, 69);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(181, 98);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(198, 48);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(174, 97);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(41, 119);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(135, 70);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(84, 107);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(79, 117);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(66, 117);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(210, 107);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(29, 68);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(156, 79);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(24, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(179, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(42, 83);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(8, 67);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(197, 104);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(107, 83);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(153, 97);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(145, 74);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(184, 99);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(45, 87);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(154, 104);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(104, 50);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(157, 120);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(62, 84);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(176, 52);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(124, 90);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(95, 72);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(113, 66);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(194, 10);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(11, 71);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(193, 120);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(27, 78);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(204, 119);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(37, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(53, 52);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(207, 104);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(206, 78);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(25, 52);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(143, 51);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(87, 55);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(23, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(89, 85);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(217, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(200, 88);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(63, 78);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(68, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(96, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(118, 107);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(182, 116);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(213, 73);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(186, 89);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(150, 84);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(12, 83);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(161, 75);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(162, 105);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(17, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(5, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(205, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(109, 86);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(134, 56);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(16, 68);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(149, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(189, 85);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(94, 120);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(58, 109);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(34, 75);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(133, 86);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(155, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(69, 73);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(121, 56);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(215, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(28, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(0, 77);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(15, 51);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(46, 78);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(55, 53);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(4, 77);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(73, 89);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(31, 66);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(22, 85);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(180, 70);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(214, 68);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(71, 68);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(116, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(1, 73);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(76, 50);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(20, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(91, 88);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(120, 111);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(97, 98);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(115, 82);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(114, 71);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(82, 90);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(98, 97);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(36, 103);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(169, 105);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(77, 70);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(178, 68);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(18, 69);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(122, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(183, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(216, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(141, 69);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(14, 98);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(93, 102);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(127, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(152, 77);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(140, 86);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(190, 79);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(51, 43);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(137, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(165, 103);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(172, 98);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(6, 48);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(48, 67);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(39, 66);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(110, 89);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(13, 73);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(65, 53);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(21, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(7, 71);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(187, 103);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(40, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(60, 76);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(111, 120);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(43, 69);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(195, 55);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(117, 88);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(86, 99);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(203, 73);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(171, 49);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(131, 82);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(128, 102);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(44, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(102, 75);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(75, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(64, 10);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(129, 10);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(92, 73);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(147, 74);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(26, 71);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(159, 77);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(136, 72);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(47, 83);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(126, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(10, 113);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(119, 71);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(218, 66);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(33, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(38, 68);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(209, 119);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(160, 78);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(105, 76);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(164, 104);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(199, 80);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(125, 107);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(32, 105);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(54, 89);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(81, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(52, 90);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(112, 87);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(90, 82);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(103, 89);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(70, 105);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(151, 118);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(132, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(185, 71);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(177, 72);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(211, 69);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(212, 81);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(163, 122);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(173, 49);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(142, 120);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(72, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(74, 118);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(146, 66);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(88, 67);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(196, 49);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(85, 72);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(19, 66);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(144, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(188, 43);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(50, 97);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(101, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(106, 102);
        }});
    }};
    /**
     * Same single-entry position-to-character-code shape as encodedPartOne, meant as input for
     * joinCharMaps.
     */
    public static List<Map<Integer, Integer>> encodedPartTwo = new ArrayList<Map<Integer, Integer>>() {{
        add(new HashMap<Integer, Integer>() {{
            put(7, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(10, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(19, 46);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(12, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(6, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(23, 116);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(30, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(1, 116);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(27, 97);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(38, 117);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(35, 103);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(17, 97);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(44, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(43, 104);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(34, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(36, 101);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(20, 105);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(28, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(25, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(40, 108);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(39, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(31, 117);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(41, 46);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(21, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(33, 108);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(0, 104);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(29, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(4, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(5, 58);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(2, 116);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(14, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(24, 111);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(42, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(22, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(13, 97);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(37, 116);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(16, 105);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(15, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(3, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(18, 110);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(11, 101);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(8, 97);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(9, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(26, 101);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(32, 114);
        }});
    }};
    /**
     * Same single-entry position-to-character-code shape, meant as input for joinCharMaps.
     */
    public static List<Map<Integer, Integer>> encodedPartThree = new ArrayList<Map<Integer, Integer>>() {{
        add(new HashMap<Integer, Integer>() {{
            put(10, 110);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(12, 101);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(2, 116);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(1, 116);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(0, 104);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(35, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(9, 101);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(24, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(5, 58);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(18, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(13, 99);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(38, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(16, 105);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(20, 111);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(30, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(37, 46);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(21, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(19, 116);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(22, 101);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(33, 116);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(8, 118);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(29, 108);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(15, 46);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(40, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(27, 117);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(3, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(4, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(6, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(34, 117);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(7, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(39, 104);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(31, 103);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(25, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(28, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(26, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(32, 101);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(14, 104);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(23, 97);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(36, 108);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(11, 116);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(17, 114);
        }});
    }};
    /**
     * These three URLs are written only through setApiUrl, setBaseUrl and setPicUrl, and read
     * through the matching getters. Each stays null until its setter is called. logout clears
     * apiUrl and picUrl but leaves baseUrl untouched.
     */
    private static String apiUrl;
    private static String baseUrl;
    private static String picUrl;
    /**
     * Same single-entry position-to-character-code shape, meant as input for joinCharMaps.
     */
    public static List<Map<Integer, Integer>> encodedPartFour = new ArrayList<Map<Integer, Integer>>() {{
        add(new HashMap<Integer, Integer>() {{
            put(27, 49);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(15, 122);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(37, 42);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(33, 45);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(19, 57);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(6, 101);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(11, 64);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(9, 114);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(5, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(22, 50);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(8, 115);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(18, 118);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(17, 75);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(32, 45);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(16, 70);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(4, 111);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(3, 84);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(25, 55);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(28, 85);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(0, 46);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(24, 56);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(29, 110);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(21, 51);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(7, 64);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(23, 53);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(12, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(34, 45);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(38, 42);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(36, 56);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(2, 47);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(1, 46);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(13, 112);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(10, 95);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(35, 57);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(30, 65);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(14, 45);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(26, 52);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(31, 113);
        }});
        add(new HashMap<Integer, Integer>() {{
            put(20, 54);
        }});
    }};
    public static int timeout = 60000;

    /**
     * Inserts a space after each of the first three groups of four characters. Each insert shifts
     * later text right by one, which is why the indexes are 4, 9 and 14 rather than 4, 8 and 12.
     * Example: "1234567812345678" becomes "1234 5678 12345678" after the second insert and "1234
     * 5678 1234 5678" after the third. The text must be at least 14 characters long, or the last
     * insert is out of range.
     */
    public static void formatCardNumber(Editable editable) {
        editable.insert(4, String.valueOf(' '));
        editable.insert(9, String.valueOf(' '));
        editable.insert(14, String.valueOf(' '));
    }

    // Keeps a separator between every group of four digits while the user types.
    public static void handleSeparatorInput(Editable editable, char separator) {
        // A length that is a multiple of five is a separator slot: zero-based indexes 4, 9 and 14
        // correspond to lengths 5, 10 and 15. If the last character there is already the
        // separator, it is removed. Example: after the user deletes the digit that followed "1234
        // ", the text shrinks to "1234 " and the trailing separator goes too, leaving "1234".
        if (editable.length() > 0 && (editable.length() % 5) == 0) {
            final char c = editable.charAt(editable.length() - 1);
            if (separator == c) {
                editable.delete(editable.length() - 1, editable.length());
            }
        }
        // This second check runs on the possibly shortened text. After a deletion the length is no
        // longer a multiple of five, so this block only fires when a digit was just typed into a
        // separator slot.
        if (editable.length() > 0 && (editable.length() % 5) == 0) {
            final char c = editable.charAt(editable.length() - 1);
            // The text is split on the separator to count groups already present. The separator is
            // passed as a string expression to TextUtils.split.
            final String[] split = TextUtils.split(editable.toString(), String.valueOf(separator));
            // At most three separators are inserted, which caps the field at four groups. Example:
            // typing '5' after "1234" gives "12345", which splits into one part, so a separator
            // goes before the '5' to give "1234 5". At "1234 5678 9012 3456" plus one more digit
            // the split yields four parts, and nothing is inserted.
            if (Character.isDigit(c) && split.length <= 3) {
                // The separator goes before the digit just typed, at length minus one, so the
                // digit stays last.
                editable.insert(editable.length() - 1, String.valueOf(separator));
            }
        }
    }

    // For utility bills the second-to-last digit of the bill id tells the service type.
    public static BillType getBillType(String billNumber, boolean isMobile) {
        // UNKNOWN is kept when a non-mobile id's key digit is anything other than 1, 2 or 3.
        BillType type = BillType.UNKNOWN;
        if (isMobile) {
            // With isMobile set, only the "09" prefix matters. Example: "09123456789" gives Mobile
            // and "02112345678" gives Tel. No length check is made on this path.
            type = billNumber.startsWith("09") ? BillType.Mobile : BillType.Tel;
        } else {
            // This takes the single character at index length minus two. Example: for
            // "123456789023" it reads substring(10, 11), which is "2", giving Electricity. An id
            // shorter than two characters makes substring throw.
            String key = billNumber.substring(billNumber.length() - 2, billNumber.length() - 1);
            switch (key) {
                case "1":
                    type = BillType.Water;
                    break;
                case "2":
                    type = BillType.Electricity;
                    break;
                case "3":
                    type = BillType.Gas;
                    break;
            }
        }
        return type;
    }

    /**
     * Shows a bottom sheet listing the stored numbers of the given type. Tapping a row copies the
     * number into view. The row's delete action asks for confirmation, then removes the row.
     * context is cast to Activity inside the listeners, so callers must pass an Activity.
     */
    public static void showStoredNumbersSheet(Context context, final String type, final EditText view) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        final View sheetView = LayoutInflater.from(context).inflate(R.layout.my_bs_list, null);

        dialog.setContentView(sheetView);
        // The slide animation is set on the sheet's window attributes before the sheet is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.BottomSheet_Animation;

        final PhoneNumberDatabase phoneNumberDatabase = new PhoneNumberDatabase(context);
        // This mobile-number confirmation text is the default for any type that matches none of
        // the branches below.
        String tmpConfirm = context.getResources().getString(R.string.app_fa_confirm_delete_mobile_number);

        if (type.equals("source_card") || type.equals("destination_card")) {
            tmpConfirm = context.getResources().getString(R.string.app_fa_confirm_delete_card_number);
        } else if (type.equals("charge")) {
            tmpConfirm = context.getResources().getString(R.string.app_fa_confirm_delete_mobile_number);
        } else if (type.equals("tm_bill") || type.equals("weg_bill")) {
            tmpConfirm = context.getResources().getString(R.string.app_fa_confirm_delete_bill);
        }

        // tmpConfirm is reassigned above, so it is not effectively final. It is copied here so the
        // anonymous listeners can capture it.
        final String confirmText = tmpConfirm;

        final ListView lvStoredNumbers = (ListView) sheetView.findViewById(R.id.lvStoredNumbers);
        // When the StoredNumbers table is missing, the else branch only creates it and the sheet
        // is never shown, so such a call displays nothing.
        if (phoneNumberDatabase.tableExists("StoredNumbers", true)) {
            // Only rows whose stored type equals the type argument are listed. An empty result
            // still shows an empty sheet.
            ArrayList<StoredNumber> numbers = phoneNumberDatabase.getNumbers(type);
            final CardListAdapter cardListAdapter = new CardListAdapter(context, numbers);
            lvStoredNumbers.setAdapter(cardListAdapter);
            dialog.show();
            // The listener is attached after dialog.show(). It runs when CardListAdapter reports
            // an action on one of its rows, passing that row's number and type.
            cardListAdapter.setListener(new CardListAdapter.ActionListener() {
                @Override
                public void onItemAction(final View view, final String number, final String type) {
                    // The sheet is dismissed and the keyboard hidden before the confirm popup
                    // opens, so only the popup remains on screen.
                    dialog.dismiss();
                    UiUtils.hideKeyboard((Activity) context);

                    final MessagePopup confirmPopup = new MessagePopup(context, MessagePopup.TYPE_ERROR);
                    confirmPopup.showConfirm("", confirmText,
                            context.getResources().getString(R.string.app_fa_yes),
                            context.getResources().getString(R.string.app_fa_no),
                            view,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View vi) {
                                    // In this callback type is the value passed in by
                                    // CardListAdapter, which shadows the method's own type
                                    // parameter. The delete and the reload both use that row's
                                    // type.
                                    phoneNumberDatabase.deleteNumber(number, type);
                                    // After deleting, the rows are read again and a new adapter
                                    // replaces the old one on the sheet's list. The ListView is
                                    // not edited in place.
                                    ArrayList<StoredNumber> items = phoneNumberDatabase.getNumbers(type);
                                    CardListAdapter cardListAdapter = new CardListAdapter(context, items);
                                    lvStoredNumbers.setAdapter(cardListAdapter);
                                    confirmPopup.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmPopup.dismiss();
                                }
                            });
                }
            });

            // Picking a row copies its StoredNumber.number into the caller's EditText, then closes
            // the sheet.
            lvStoredNumbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                    // Only the two card types are spaced through formatCardNumber, which needs at
                    // least 14 characters. Every other type is copied unchanged.
                    if (type.equals("destination_card") || type.equals("source_card")) {
                        SpannableStringBuilder spannableSB = new SpannableStringBuilder(((StoredNumber) lvStoredNumbers.getItemAtPosition(position)).number);
                        formatCardNumber(spannableSB);
                        view.setText(spannableSB);
                    } else {
                        view.setText(((StoredNumber) lvStoredNumbers.getItemAtPosition(position)).number);
                    }

                    dialog.dismiss();
                }
            });
        } else {
            // The table is created here so that a later call finds it and can show the list.
            phoneNumberDatabase.createTable();
        }
    }

    /**
     * Fills an autocomplete field's dropdown with stored numbers of the given type. The same rule
     * applies as in the sheet: a missing table is only created, and no adapter is set on that
     * call.
     */
    public static void showStoredNumbersDropdown(Context context, String type, final AutoCompleteEditTextMono editText) {
        final PhoneNumberDatabase phoneNumberDatabase = new PhoneNumberDatabase(context);
        if (phoneNumberDatabase.tableExists("StoredNumbers", true)) {
            ArrayList<StoredNumber> numbers = phoneNumberDatabase.getNumbers(type);
            SuggestAdapter adapter;
            // More than three stored numbers are cut to the first three plus one extra "More" row.
            // Example: five rows give four entries (three numbers and More). Exactly three rows
            // are shown as they are, with no More row.
            if (numbers.size() > 3) {
                ArrayList<StoredNumber> tmpNumbers = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    tmpNumbers.add(numbers.get(i));
                }
                // This row is built in code rather than read from the database. Its number field
                // holds the localized "more" label and its type is the literal "More".
                StoredNumber tNumber = new StoredNumber();
                tNumber.number = context.getResources().getString(R.string.fa_more);
                tNumber.type = "More";
                tmpNumbers.add(tNumber);
                adapter = new SuggestAdapter(context, tmpNumbers);
                editText.setAdapter(adapter);
            } else {
                adapter = new SuggestAdapter(context, numbers);
                editText.setAdapter(adapter);
            }
            // The listener is attached to whichever adapter was chosen above. It handles the info
            // tap on a suggestion row, which leads to a delete confirmation.
            adapter.setClickListener(new SuggestAdapter.SuggestClickListener() {
                @Override
                public void onInfoClick(View view, final String number, final String type) {
                    UiUtils.hideKeyboard((Activity) context);
                    editText.dismissDropDown();
                    final MessagePopup confirmPopup = new MessagePopup(context, MessagePopup.TYPE_ERROR);
                    // The confirmation always uses the mobile-number text, whatever type the
                    // dropdown was opened for.
                    confirmPopup.showConfirm("", context.getResources().getString(R.string.app_fa_confirm_delete_mobile_number),
                            context.getResources().getString(R.string.app_fa_yes),
                            context.getResources().getString(R.string.app_fa_no),
                            view,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View vi) {
                                    // type and number come from the tapped row. After the delete,
                                    // the full list for that type is loaded into a new
                                    // SuggestAdapter, without the three-row cap and More row
                                    // applied above.
                                    phoneNumberDatabase.deleteNumber(number, type);
                                    ArrayList<StoredNumber> items = phoneNumberDatabase.getNumbers(type);
                                    SuggestAdapter adapter = new SuggestAdapter(context, items);
                                    editText.setAdapter(adapter);
                                    confirmPopup.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmPopup.dismiss();
                                }
                            });


                }
            });
        } else {
            // As in showStoredNumbersSheet, a missing table is created and the dropdown keeps
            // whatever adapter it had before.
            phoneNumberDatabase.createTable();
        }
    }

    /**
     * Sends plain text through the system share chooser, titled with the app_fa_share string.
     */
    public static void shareText(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The flag is added to the inner send intent. startActivity launches the chooser intent
        // that wraps it, not the send intent itself.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.app_fa_share)));

    }

    // Rebuilds a string from single-entry maps of position -> character code.
    public static String joinCharMaps(List<Map<Integer, Integer>> encodedPart) {
        // The result is built by repeated string concatenation, one character per matching map
        // entry.
        String key = "";
        // The outer loop fixes the target position a, from 0 up to size minus one. Keys outside
        // that range are never read, and a position with no map is simply skipped. Example:
        // [{1:98}, {0:97}] yields 'a' for position 0 and then 'b' for position 1, giving "ab".
        for (int a = 0; a < encodedPart.size(); a++) {
            // The inner loop scans every map for key a, so the cost grows with the square of the
            // list size. If two maps share a key, both characters are appended in list order.
            for (int b = 0; b < encodedPart.size(); b++)
                if (encodedPart.get(b).containsKey(a))
                    key += (char) (int) encodedPart.get(b).get(a);
        }
        return key;
    }

    /**
     * Reads this app's own PackageInfo with no extra flags and copies its version name and code
     * into the static fields above.
     */
    public static void loadPackageInfo(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionCode is read from PackageInfo's int field and stored as text, so callers that
        // need a number must parse it back.
        versionName = info.versionName;
        versionCode = String.valueOf(info.versionCode);
    }

    /**
     * getBytes uses the platform default charset, which is UTF-8 on Android. NO_WRAP keeps the
     * header on one line, as HTTP requires. Example: ("user", "pass") returns "Basic dXNlcjpwYXNz".
     */
    public static String basicAuthHeader(String username, String password) {
        byte[] value = (username + ":" + password).getBytes();
        return "Basic " + Base64.encodeToString(value, Base64.NO_WRAP);
    }

    /**
     * Stores the URL in a static field shared by the whole process. Passing null clears it, as
     * logout does.
     */
    public static void setApiUrl(String url) {
        apiUrl = url;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setPicUrl(String url) {
        picUrl = url;
    }

    /**
     * Returns whatever was last set, or null if nothing has been set or logout has run.
     */
    public static String getApiUrl() {
        return apiUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getPicUrl() {
        return picUrl;
    }

    /**
     * Pads values below ten with a leading zero. Example: 7 gives "07", while 10 and 42 are
     * returned unchanged.
     */
    public static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /**
     * Chooses a logo drawable by comparing the card number's leading digits against fixed
     * prefixes, one branch at a time. Any unmatched prefix falls through to the default logo, so
     * the result is never left at the initial null.
     */
    public static Drawable getBankLogo(Context context, String cardNumber) {
        Drawable drawable = null;
        // Most branches compare the first six characters, but one compares only four. A number
        // shorter than six characters makes substring throw. A number already spaced by
        // formatCardNumber has a space at index 4, so among these branches only the four-character
        // one can still match it.
        if (cardNumber.substring(0, 6).equals("610433"))
            drawable = context.getResources().getDrawable(R.drawable.bank_mellat_pec);
        else if (cardNumber.substring(0, 6).equals("603799"))
            drawable = context.getResources().getDrawable(R.drawable.bank_meli_iran_pec);
        else if (cardNumber.substring(0, 4).equals("5041"))
            drawable = context.getResources().getDrawable(R.drawable.bank_resalat_pec);
        else if (cardNumber.substring(0, 6).equals("639370"))
            drawable = context.getResources().getDrawable(R.drawable.bank_mehr_pec);
        else if (cardNumber.substring(0, 6).equals("639346"))
            drawable = context.getResources().getDrawable(R.drawable.bank_sina_pec);
        else if (cardNumber.substring(0, 6).equals("628023"))
            drawable = context.getResources().getDrawable(R.drawable.bank_maskan_pec);
        else if (cardNumber.substring(0, 6).equals("621986"))
            drawable = context.getResources().getDrawable(R.drawable.bank_saman_pec);
        else if (cardNumber.substring(0, 6).equals("589210"))
            drawable = context.getResources().getDrawable(R.drawable.bank_sepah_pec);
        else if (cardNumber.substring(0, 6).equals("627648"))
            drawable = context.getResources().getDrawable(R.drawable.bank_tosee_saderat_pec);
        else if (cardNumber.substring(0, 6).equals("627961"))
            drawable = context.getResources().getDrawable(R.drawable.bank_sanaat_o_maadan_pec);
        else if (cardNumber.substring(0, 6).equals("603770"))
            drawable = context.getResources().getDrawable(R.drawable.bank_keshavarzi_pec);
        else if (cardNumber.substring(0, 6).equals("627760"))
            drawable = context.getResources().getDrawable(R.drawable.bank_post_nabk_pec);
        else if (cardNumber.substring(0, 6).equals("502908"))
            drawable = context.getResources().getDrawable(R.drawable.bank_toose_taavon_pec);
        else if (cardNumber.substring(0, 6).equals("627412"))
            drawable = context.getResources().getDrawable(R.drawable.bank_eghtesad_novin_pec);
        else if (cardNumber.substring(0, 6).equals("622106"))
            drawable = context.getResources().getDrawable(R.drawable.bank_parsian_pec);
        else if (cardNumber.substring(0, 6).equals("502229"))
            drawable = context.getResources().getDrawable(R.drawable.bank_pasargad_pec);
        else if (cardNumber.substring(0, 6).equals("627488"))
            drawable = context.getResources().getDrawable(R.drawable.bank_karafarin_pec);
        else if (cardNumber.substring(0, 6).equals("639607"))
            drawable = context.getResources().getDrawable(R.drawable.bank_sarmaye_pec);
        else if (cardNumber.substring(0, 6).equals("636214"))
            drawable = context.getResources().getDrawable(R.drawable.bank_ayande_pec);
        else if (cardNumber.substring(0, 6).equals("502806"))
            drawable = context.getResources().getDrawable(R.drawable.bank_shahr_pec);
        else if (cardNumber.substring(0, 6).equals("502938"))
            drawable = context.getResources().getDrawable(R.drawable.bank_dey_pec);
        else if (cardNumber.substring(0, 6).equals("603769"))
            drawable = context.getResources().getDrawable(R.drawable.bank_saderat_pec);
        else if (cardNumber.substring(0, 6).equals("627353") || cardNumber.substring(0, 6).equals("585983"))
            drawable = context.getResources().getDrawable(R.drawable.bank_tejarat_pec);
        else if (cardNumber.substring(0, 6).equals("589463"))
            drawable = context.getResources().getDrawable(R.drawable.bank_refah_pec);
        else if (cardNumber.substring(0, 6).equals("627381"))
            drawable = context.getResources().getDrawable(R.drawable.bank_ansar_pec);
        else
            drawable = context.getResources().getDrawable(R.drawable.default_bank_pec);

        return drawable;
    }

    /**
     * Only the first four characters are compared with OperatorPrefix.prefix. Shorter numbers never touch
     * operatorPrefixes.
     */
    public static Drawable getSimCardLogo(Context context, String phoneNumber) {
        // The generic SIM icon is the starting value. It is returned unchanged when no prefix
        // entry matches.
        Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_simcard);
        if (phoneNumber.length() >= 4) {
            // The loop does not stop at a hit, so when several entries share a prefix the last one in
            // the list decides the logo. An empty list leaves the generic SIM icon.
            for (int i = 0; i < operatorPrefixes.size(); i++) {
                if (phoneNumber.substring(0, 4).equals(operatorPrefixes.get(i).prefix)) {
                    // Operator codes "1", "2" and "3" pick a carrier logo. Any other code resets
                    // to the generic SIM icon, even if an earlier entry had matched.
                    switch (operatorPrefixes.get(i).operator) {
                        case "1":
                            drawable = context.getResources().getDrawable(R.drawable.logo_irancell_crgb);
                            break;
                        case "2":
                            drawable = context.getResources().getDrawable(R.drawable.logo_mci_crgb);
                            break;
                        case "3":
                            drawable = context.getResources().getDrawable(R.drawable.logo_rightel_crgb);
                            break;
                        default:
                            drawable = context.getResources().getDrawable(R.mipmap.icon_simcard);
                            break;
                    }
                }
            }
        } else
            drawable = context.getResources().getDrawable(R.mipmap.icon_simcard);

        return drawable;
    }

    /**
     * The result is true only when the argument is exactly the text "null". Example: "null" gives
     * true, while null, "" and "abc" give false. A null argument short-circuits at
     * TextUtils.isEmpty before equals is reached.
     */
    public static boolean isNullString(String string) {
        return !(TextUtils.isEmpty(string) || string == null || !string.equals("null"));
    }

    /**
     * Requires 11 characters: "09", one digit, then eight more. Example: "09123456789" matches,
     * but "9123456789" and "091234567890" do not.
     */
    private static final java.util.regex.Pattern mobilePattern = Pattern.compile("^09[0-9][0-9]{8}$");

    /**
     * Requires 11 digits starting with 0. Every string that mobilePattern accepts also matches
     * this pattern.
     */
    private static final java.util.regex.Pattern phonePattern = Pattern.compile("^0[0-9][0-9]{9}$");


    /**
     * matches() must consume the whole input, so spaces or a leading country code make the result
     * false. A null argument makes matcher throw.
     */
    public static boolean isMobileNumber(CharSequence number) {
        return mobilePattern.matcher(number).matches();
    }

    /**
     * Same whole-input rule as isMobileNumber, applied with the broader landline-or-mobile
     * pattern.
     */
    public static boolean isPhoneNumber(CharSequence number) {
        return phonePattern.matcher(number).matches();
    }

    /**
     * context must be an Activity, because it is finished at the end. The preferences are reset so
     * the next launch asks for a fresh login and passcode setup. apiUrl and picUrl are
     * cleared, while baseUrl is left unchanged.
     */
    public static void logout(Context context) {

        // The preference flags are written first, so the next screen already sees a logged-out
        // state that needs a new passcode.
        AppPreferences preferences = new AppPreferences(context);
        preferences.setLoggedIn(false);
        preferences.setRegIdStored(false);
        preferences.setHasPasscode(false);
        preferences.setNeedPasscode(true);
        preferences.setShowPasscodeAlert(true);

        // userSession is cleared along with the two URLs. Any later caller of getApiUrl or
        // getPicUrl receives null until they are set again.
        AppHelper.userSession = null;
        AppHelper.setApiUrl(null);
        AppHelper.setPicUrl(null);


        // LoginActivity is started before the calling Activity finishes. The cast makes any
        // non-Activity context throw at the finish call.
        context.startActivity(new Intent(context, LoginActivity.class));
        ((Activity) context).finish();
    }

    /**
     * Opens a link in a matching installed app where one exists, otherwise through a general view
     * intent. Null or empty links do nothing, because TextUtils.isEmpty covers both.
     */
    public static void openLink(Context context, String link){
        if (!TextUtils.isEmpty(link)){
            // contains matches "t.me" anywhere in the string, not only in the host part.
            if (link.contains("t.me")){
                Uri uri =Uri.parse(link);
                Intent intent = new Intent("android.intent.action.VIEW",uri);
                // Setting the package limits the intent to that one app. If it is not installed,
                // startActivity throws ActivityNotFoundException and the catch below runs.
                intent.setPackage("org.telegram.messenger");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // This fallback drops the package restriction and keeps the link unchanged.
                    // Unlike the other two paths, it does not prefix a scheme.
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
                    context.startActivity(intent);
                }
            }else if (link.contains("instagram.com")){
                Uri uri =Uri.parse(link);
                Intent intent = new Intent("android.intent.action.VIEW",uri);
                intent.setPackage("com.instagram.android");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("http://" + link));
                    context.startActivity(intent);
                }
            }else {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://" + link));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns the Settings.Secure ANDROID_ID, read through the application context's content
     * resolver.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
