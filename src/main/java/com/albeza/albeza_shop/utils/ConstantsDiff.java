/*
 * Holds the ad-query request addresses for three server environments as static strings, plus one
 * fixed folder name. Each environment group has one field per named ad slot (confirm, sign, fail,
 * swiper fail, launcher, login or register, two home banners, b2c fail and success, quick
 * success), and within a group the addresses differ only in the code query parameter. The field
 * suffix picks the group: _zhun_, _test_ or _online_. The class holds no logic, so choosing an
 * environment is left to whichever code reads these fields.
 */
package com.albeza.albeza_shop.utils;

public class ConstantsDiff {
    /**
     * The leading and trailing slashes mean no separator has to be added when this name is placed
     * between two path parts.
     */
    public static final String dirName_dir = "/dfpay/";//用于放在sd卡路径上的文件夹名称

    /**
     * Unlike dirName_dir, these fields are public static but not final, so any code can reassign
     * them at runtime and every later reader sees the new value.
     */
    public static String adQuery_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=164&secret=YOUR_AD_SECRET";
    public static String adQuery_confirm_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=163&secret=YOUR_AD_SECRET";
    public static String adQuery_sign_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=165&secret=YOUR_AD_SECRET";

    public static String adQuery_fail_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=166&secret=YOUR_AD_SECRET";
    public static String adQuery_swpier_fail_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=167&secret=YOUR_AD_SECRET";
    public static String advert_LancherSp_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=168&secret=YOUR_AD_SECRET";
    public static String advert_loginOrRegist_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=169&secret=YOUR_AD_SECRET";

    public static String adQuery_homeBanner1_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=170&secret=YOUR_AD_SECRET";
    public static String adQuery_homeBanner3_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=172&secret=YOUR_AD_SECRET";

    public static String advert_b2c_fail_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=181&secret=YOUR_AD_SECRET";
    public static String advert_b2c_Success_zhun_url = "http://ad-staging.example/advAuth/adQuery?code=180&secret=YOUR_AD_SECRET";
    /**
     * This entry has the same code value and host as advert_quick_Success_test_url.
     */
    public static String advert_quick_Success_zhun_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=215&secret=YOUR_AD_SECRET";


    /**
     * The test group uses a host whose path has an extra segment before advAuth/adQuery, so the
     * paths of these addresses are longer than those in the other two groups.
     */
    public static String adQuery_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=135&secret=YOUR_AD_SECRET";
    public static String adQuery_confirm_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=133&secret=YOUR_AD_SECRET";
    public static String adQuery_sign_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=136&secret=YOUR_AD_SECRET";

    public static String adQuery_fail_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=175&secret=YOUR_AD_SECRET";
    public static String adQuery_swpier_fail_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=176&secret=YOUR_AD_SECRET";
    public static String advert_LancherSp_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=179&secret=YOUR_AD_SECRET";

    public static String advert_loginOrRegist_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=180&secret=YOUR_AD_SECRET";
    public static String adQuery_homeBanner1_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=181&secret=YOUR_AD_SECRET";
    public static String adQuery_homeBanner3_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=185&secret=YOUR_AD_SECRET";

    public static String advert_b2c_fail_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=188&secret=YOUR_AD_SECRET";
    public static String advert_b2c_Success_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=187&secret=YOUR_AD_SECRET";
    public static String advert_quick_Success_test_url = "http://ad-test.example/adChannel/advAuth/adQuery?code=215&secret=YOUR_AD_SECRET";


    /**
     * Every online entry except advert_quick_Success_online_url shares one host. Only the code
     * value sets them apart.
     */
    public static String adQuery_online_url = "http://ad-online.example/advAuth/adQuery?code=319&secret=YOUR_AD_SECRET";
    public static String adQuery_confirm_online_url = "http://ad-online.example/advAuth/adQuery?code=317&secret=YOUR_AD_SECRET";
    public static String adQuery_sign_online_url = "http://ad-online.example/advAuth/adQuery?code=281&secret=YOUR_AD_SECRET";

    public static String adQuery_fail_online_url = "http://ad-online.example/advAuth/adQuery?code=315&secret=YOUR_AD_SECRET";
    public static String adQuery_swpier_fail_online_url = "http://ad-online.example/advAuth/adQuery?code=316&secret=YOUR_AD_SECRET";
    public static String advert_LancherSp_online_url = "http://ad-online.example/advAuth/adQuery?code=314&secret=YOUR_AD_SECRET";

    public static String advert_loginOrRegist_online_url = "http://ad-online.example/advAuth/adQuery?code=313&secret=YOUR_AD_SECRET";
    public static String adQuery_homeBanner1_online_url = "http://ad-online.example/advAuth/adQuery?code=312&secret=YOUR_AD_SECRET";
    public static String adQuery_homeBanner3_online_url = "http://ad-online.example/advAuth/adQuery?code=321&secret=YOUR_AD_SECRET";

    public static String advert_b2c_fail_online_url = "http://ad-online.example/advAuth/adQuery?code=359&secret=YOUR_AD_SECRET";
    public static String advert_b2c_Success_online_url = "http://ad-online.example/advAuth/adQuery?code=358&secret=YOUR_AD_SECRET";

    /**
     * This is the only online entry on a different host from the rest of its group.
     */
    public static String advert_quick_Success_online_url = "http://ad-online-alt.example/advAuth/adQuery?code=413&secret=YOUR_AD_SECRET";


}
