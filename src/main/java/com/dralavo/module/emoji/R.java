package com.dralavo.module.emoji;

/**
 * Android R模拟
 *
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int emoji_angry = 2131231445;
        public static final int emoji_applaud = 2131231446;
        public static final int emoji_arrogant = 2131231447;
        public static final int emoji_awkward_laugh = 2131231448;
        public static final int emoji_bad_luck = 2131231449;
        public static final int emoji_beat_you = 2131231450;
        public static final int emoji_beer = 2131231451;
        public static final int emoji_birthday_cake = 2131231452;
        public static final int emoji_blown_kiss = 2131231453;
        public static final int emoji_blush = 2131231454;
        public static final int emoji_bomb = 2131231455;
        public static final int emoji_bravo = 2131231456;
        public static final int emoji_bye = 2131231457;
        public static final int emoji_cheerful = 2131231458;
        public static final int emoji_clap = 2131231459;
        public static final int emoji_coffee_time = 2131231460;
        public static final int emoji_come_here = 2131231461;
        public static final int emoji_concerned = 2131231462;
        public static final int emoji_confused = 2131231463;
        public static final int emoji_cry_laugh = 2131231464;
        public static final int emoji_crying = 2131231465;
        public static final int emoji_curse = 2131231466;
        public static final int emoji_cut_throuat = 2131231467;
        public static final int emoji_dazed = 2131231468;
        public static final int emoji_despise = 2131231469;
        public static final int emoji_embarrassed = 2131231470;
        public static final int emoji_eye_rolling = 2131231471;
        public static final int emoji_eyeroll = 2131231472;
        public static final int emoji_facepalm = 2131231473;
        public static final int emoji_faint = 2131231474;
        public static final int emoji_fear = 2131231475;
        public static final int emoji_finger_heart = 2131231476;
        public static final int emoji_fist = 2131231477;
        public static final int emoji_fistbump = 2131231478;
        public static final int emoji_flirt = 2131231479;
        public static final int emoji_frown = 2131231480;
        public static final int emoji_gaze = 2131231481;
        public static final int emoji_gift = 2131231482;
        public static final int emoji_giggle = 2131231483;
        public static final int emoji_good_night = 2131231484;
        public static final int emoji_grimace = 2131231485;
        public static final int emoji_grimacing = 2131231486;
        public static final int emoji_grin_face = 2131231487;
        public static final int emoji_hahah = 2131231488;
        public static final int emoji_handshake = 2131231489;
        public static final int emoji_heart_broken = 2131231490;
        public static final int emoji_heart_eyes = 2131231491;
        public static final int emoji_hmm = 2131231492;
        public static final int emoji_hmph_left = 2131231493;
        public static final int emoji_hmph_right = 2131231494;
        public static final int emoji_hug = 2131231495;
        public static final int emoji_i_dare_you = 2131231496;
        public static final int emoji_in_love = 2131231497;
        public static final int emoji_innocent = 2131231498;
        public static final int emoji_kiss = 2131231499;
        public static final int emoji_kitty = 2131231500;
        public static final int emoji_laugh = 2131231501;
        public static final int emoji_leave_me_alone = 2131231502;
        public static final int emoji_leisure = 2131231503;
        public static final int emoji_lips = 2131231504;
        public static final int emoji_lipstick = 2131231505;
        public static final int emoji_listening_to_music = 2131231506;
        public static final int emoji_look = 2131231507;
        public static final int emoji_love = 2131231508;
        public static final int emoji_melon = 2131231509;
        public static final int emoji_money = 2131231510;
        public static final int emoji_ok = 2131231511;
        public static final int emoji_panic = 2131231512;
        public static final int emoji_party = 2131231513;
        public static final int emoji_pick_nose = 2131231514;
        public static final int emoji_pig = 2131231515;
        public static final int emoji_pout = 2131231516;
        public static final int emoji_puppy_eyes = 2131231517;
        public static final int emoji_rainbow_vomit = 2131231518;
        public static final int emoji_right = 2131231519;
        public static final int emoji_rose = 2131231520;
        public static final int emoji_sad = 2131231521;
        public static final int emoji_salute = 2131231522;
        public static final int emoji_scream = 2131231523;
        public static final int emoji_sexy = 2131231524;
        public static final int emoji_shh = 2131231525;
        public static final int emoji_shock = 2131231526;
        public static final int emoji_shut_up = 2131231527;
        public static final int emoji_shy = 2131231528;
        public static final int emoji_sick = 2131231529;
        public static final int emoji_silly_face = 2131231530;
        public static final int emoji_simper = 2131231531;
        public static final int emoji_sinister_smile = 2131231532;
        public static final int emoji_skull = 2131231533;
        public static final int emoji_slap = 2131231534;
        public static final int emoji_sleepy = 2131231535;
        public static final int emoji_sly = 2131231536;
        public static final int emoji_smile = 2131231537;
        public static final int emoji_smirk = 2131231538;
        public static final int emoji_smokie = 2131231539;
        public static final int emoji_sniffle = 2131231540;
        public static final int emoji_speechless = 2131231541;
        public static final int emoji_spit = 2131231542;
        public static final int emoji_spit_blood = 2131231543;
        public static final int emoji_stool = 2131231544;
        public static final int emoji_strong = 2131231545;
        public static final int emoji_stunned = 2131231546;
        public static final int emoji_sun = 2131231547;
        public static final int emoji_surprised = 2131231548;
        public static final int emoji_sweating = 2131231549;
        public static final int emoji_tearing = 2131231550;
        public static final int emoji_tears_running = 2131231551;
        public static final int emoji_thanks = 2131231552;
        public static final int emoji_thumb_up = 2131231553;
        public static final int emoji_thumbs_down = 2131231554;
        public static final int emoji_tired = 2131231555;
        public static final int emoji_to_the_left = 2131231556;
        public static final int emoji_to_the_right = 2131231557;
        public static final int emoji_touch_head = 2131231558;
        public static final int emoji_unamused_face = 2131231559;
        public static final int emoji_victory = 2131231560;
        public static final int emoji_watching = 2131231561;
        public static final int emoji_wave = 2131231562;
        public static final int emoji_weeping = 2131231563;
        public static final int emoji_wilt = 2131231564;
        public static final int emoji_wink = 2131231565;
        public static final int emoji_wipe_sweat = 2131231566;
        public static final int emoji_witty = 2131231567;
        public static final int emoji_work_hard = 2131231568;
        public static final int emoji_wow = 2131231569;
        public static final int emoji_yawn = 2131231570;
        public static final int emoji_yeah = 2131231571;

        private drawable() {
        }
    }
}
