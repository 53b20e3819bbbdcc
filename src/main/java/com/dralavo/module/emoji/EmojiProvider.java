/*
 * Builds the list of bracketed emoji labels paired with drawable ids on first request and keeps it
 * for reuse. getEmojis fills the emojis field once and returns that same list on every later call,
 * so the field is the only state and the first call does all the work. The ids come from the R
 * class in this package, whose drawable constants are fixed ints, so the entries do not depend on
 * an app's generated resources.
 */
package com.dralavo.module.emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * emoji数据的提供者
 *
 */

public class EmojiProvider {
    /**
     * Null until the first getEmojis call; afterwards it holds the cached list, and only getEmojis
     * ever assigns it.
     */
    private List<EmojiEntry> emojis;

    /**
     * Returns 127 entries in insertion order, alphabetical by the words inside the brackets with
     * case ignored, e.g. "[money]", "[OK]", "[panic]". The returned list is the cached field
     * itself, so any add or remove a caller makes is seen by every later call, and no caller can
     * get a fresh copy.
     */
    public List<EmojiEntry> getEmojis() {
        // A non-null field means the list was already built; returning early keeps later calls
        // from appending every entry a second time.
        if (emojis != null)
            return emojis;

        // ArrayList keeps the add order below, so an entry's index is its place in that order.
        emojis = new ArrayList<>();
        // Each label is the emoji's name in square brackets. Its resource constant is the same
        // name in lower case, with spaces and hyphens turned into underscores, e.g. "[awkward
        // laugh]" becomes emoji_awkward_laugh.
        emojis.add(new EmojiEntry("[angry]", R.drawable.emoji_angry));
        emojis.add(new EmojiEntry("[applaud]", R.drawable.emoji_applaud));
        emojis.add(new EmojiEntry("[arrogant]", R.drawable.emoji_arrogant));
        emojis.add(new EmojiEntry("[awkward laugh]", R.drawable.emoji_awkward_laugh));
        emojis.add(new EmojiEntry("[bad luck]", R.drawable.emoji_bad_luck));
        emojis.add(new EmojiEntry("[beat you]", R.drawable.emoji_beat_you));
        emojis.add(new EmojiEntry("[beer]", R.drawable.emoji_beer));
        emojis.add(new EmojiEntry("[birthday cake]", R.drawable.emoji_birthday_cake));
        emojis.add(new EmojiEntry("[blown kiss]", R.drawable.emoji_blown_kiss));
        emojis.add(new EmojiEntry("[blush]", R.drawable.emoji_blush));
        emojis.add(new EmojiEntry("[bomb]", R.drawable.emoji_bomb));
        emojis.add(new EmojiEntry("[bravo]", R.drawable.emoji_bravo));
        emojis.add(new EmojiEntry("[bye]", R.drawable.emoji_bye));
        emojis.add(new EmojiEntry("[cheerful]", R.drawable.emoji_cheerful));
        emojis.add(new EmojiEntry("[clap]", R.drawable.emoji_clap));
        emojis.add(new EmojiEntry("[coffee time]", R.drawable.emoji_coffee_time));
        emojis.add(new EmojiEntry("[come here]", R.drawable.emoji_come_here));
        emojis.add(new EmojiEntry("[concerned]", R.drawable.emoji_concerned));
        emojis.add(new EmojiEntry("[confused]", R.drawable.emoji_confused));
        // "[cry-laugh]" keeps its hyphen in the label while the constant is emoji_cry_laugh. It
        // sorts before "[crying]" because a hyphen compares lower than a letter.
        emojis.add(new EmojiEntry("[cry-laugh]", R.drawable.emoji_cry_laugh));
        emojis.add(new EmojiEntry("[crying]", R.drawable.emoji_crying));
        emojis.add(new EmojiEntry("[curse]", R.drawable.emoji_curse));
        emojis.add(new EmojiEntry("[cut throuat]", R.drawable.emoji_cut_throuat));
        emojis.add(new EmojiEntry("[dazed]", R.drawable.emoji_dazed));
        emojis.add(new EmojiEntry("[despise]", R.drawable.emoji_despise));
        emojis.add(new EmojiEntry("[embarrassed]", R.drawable.emoji_embarrassed));
        // "[eye-rolling]" and "[eyeroll]" are two separate entries with different drawable
        // constants, not one emoji under two labels.
        emojis.add(new EmojiEntry("[eye-rolling]", R.drawable.emoji_eye_rolling));
        emojis.add(new EmojiEntry("[eyeroll]", R.drawable.emoji_eyeroll));
        emojis.add(new EmojiEntry("[facepalm]", R.drawable.emoji_facepalm));
        emojis.add(new EmojiEntry("[faint]", R.drawable.emoji_faint));
        emojis.add(new EmojiEntry("[fear]", R.drawable.emoji_fear));
        emojis.add(new EmojiEntry("[finger heart]", R.drawable.emoji_finger_heart));
        emojis.add(new EmojiEntry("[fist]", R.drawable.emoji_fist));
        emojis.add(new EmojiEntry("[fistbump]", R.drawable.emoji_fistbump));
        emojis.add(new EmojiEntry("[flirt]", R.drawable.emoji_flirt));
        emojis.add(new EmojiEntry("[frown]", R.drawable.emoji_frown));
        emojis.add(new EmojiEntry("[gaze]", R.drawable.emoji_gaze));
        emojis.add(new EmojiEntry("[gift]", R.drawable.emoji_gift));
        emojis.add(new EmojiEntry("[giggle]", R.drawable.emoji_giggle));
        emojis.add(new EmojiEntry("[good night]", R.drawable.emoji_good_night));
        // "[grimace]" and "[grimacing]" are likewise distinct entries, each with its own drawable.
        emojis.add(new EmojiEntry("[grimace]", R.drawable.emoji_grimace));
        emojis.add(new EmojiEntry("[grimacing]", R.drawable.emoji_grimacing));
        emojis.add(new EmojiEntry("[grin face]", R.drawable.emoji_grin_face));
        emojis.add(new EmojiEntry("[hahah]", R.drawable.emoji_hahah));
        emojis.add(new EmojiEntry("[handshake]", R.drawable.emoji_handshake));
        emojis.add(new EmojiEntry("[heart broken]", R.drawable.emoji_heart_broken));
        emojis.add(new EmojiEntry("[heart eyes]", R.drawable.emoji_heart_eyes));
        emojis.add(new EmojiEntry("[hmm]", R.drawable.emoji_hmm));
        // The left and right variants are separate entries with their own drawables, as are "[to
        // the left]" and "[to the right]" further down.
        emojis.add(new EmojiEntry("[hmph left]", R.drawable.emoji_hmph_left));
        emojis.add(new EmojiEntry("[hmph right]", R.drawable.emoji_hmph_right));
        emojis.add(new EmojiEntry("[hug]", R.drawable.emoji_hug));
        emojis.add(new EmojiEntry("[i dare you]", R.drawable.emoji_i_dare_you));
        emojis.add(new EmojiEntry("[in love]", R.drawable.emoji_in_love));
        emojis.add(new EmojiEntry("[innocent]", R.drawable.emoji_innocent));
        emojis.add(new EmojiEntry("[kiss]", R.drawable.emoji_kiss));
        emojis.add(new EmojiEntry("[kitty]", R.drawable.emoji_kitty));
        emojis.add(new EmojiEntry("[laugh]", R.drawable.emoji_laugh));
        emojis.add(new EmojiEntry("[leave me alone]", R.drawable.emoji_leave_me_alone));
        emojis.add(new EmojiEntry("[leisure]", R.drawable.emoji_leisure));
        emojis.add(new EmojiEntry("[lips]", R.drawable.emoji_lips));
        emojis.add(new EmojiEntry("[lipstick]", R.drawable.emoji_lipstick));
        emojis.add(new EmojiEntry("[listening to music]", R.drawable.emoji_listening_to_music));
        emojis.add(new EmojiEntry("[look]", R.drawable.emoji_look));
        emojis.add(new EmojiEntry("[love]", R.drawable.emoji_love));
        emojis.add(new EmojiEntry("[melon]", R.drawable.emoji_melon));
        emojis.add(new EmojiEntry("[money]", R.drawable.emoji_money));
        // This is the only label with capitals. Its constant is still lower case, emoji_ok, and it
        // sits between "[money]" and "[panic]" as if written "ok".
        emojis.add(new EmojiEntry("[OK]", R.drawable.emoji_ok));
        emojis.add(new EmojiEntry("[panic]", R.drawable.emoji_panic));
        emojis.add(new EmojiEntry("[party]", R.drawable.emoji_party));
        emojis.add(new EmojiEntry("[pick nose]", R.drawable.emoji_pick_nose));
        emojis.add(new EmojiEntry("[pig]", R.drawable.emoji_pig));
        emojis.add(new EmojiEntry("[pout]", R.drawable.emoji_pout));
        emojis.add(new EmojiEntry("[puppy eyes]", R.drawable.emoji_puppy_eyes));
        emojis.add(new EmojiEntry("[rainbow vomit]", R.drawable.emoji_rainbow_vomit));
        emojis.add(new EmojiEntry("[right]", R.drawable.emoji_right));
        emojis.add(new EmojiEntry("[rose]", R.drawable.emoji_rose));
        emojis.add(new EmojiEntry("[sad]", R.drawable.emoji_sad));
        emojis.add(new EmojiEntry("[salute]", R.drawable.emoji_salute));
        emojis.add(new EmojiEntry("[scream]", R.drawable.emoji_scream));
        emojis.add(new EmojiEntry("[sexy]", R.drawable.emoji_sexy));
        emojis.add(new EmojiEntry("[shh]", R.drawable.emoji_shh));
        emojis.add(new EmojiEntry("[shock]", R.drawable.emoji_shock));
        emojis.add(new EmojiEntry("[shut up]", R.drawable.emoji_shut_up));
        emojis.add(new EmojiEntry("[shy]", R.drawable.emoji_shy));
        emojis.add(new EmojiEntry("[sick]", R.drawable.emoji_sick));
        emojis.add(new EmojiEntry("[silly face]", R.drawable.emoji_silly_face));
        emojis.add(new EmojiEntry("[simper]", R.drawable.emoji_simper));
        emojis.add(new EmojiEntry("[sinister smile]", R.drawable.emoji_sinister_smile));
        emojis.add(new EmojiEntry("[skull]", R.drawable.emoji_skull));
        emojis.add(new EmojiEntry("[slap]", R.drawable.emoji_slap));
        emojis.add(new EmojiEntry("[sleepy]", R.drawable.emoji_sleepy));
        emojis.add(new EmojiEntry("[sly]", R.drawable.emoji_sly));
        emojis.add(new EmojiEntry("[smile]", R.drawable.emoji_smile));
        emojis.add(new EmojiEntry("[smirk]", R.drawable.emoji_smirk));
        emojis.add(new EmojiEntry("[smokie]", R.drawable.emoji_smokie));
        emojis.add(new EmojiEntry("[sniffle]", R.drawable.emoji_sniffle));
        emojis.add(new EmojiEntry("[speechless]", R.drawable.emoji_speechless));
        // "[spit]" comes before "[spit blood]" because the order compares the words without the
        // brackets, where the shorter prefix comes first.
        emojis.add(new EmojiEntry("[spit]", R.drawable.emoji_spit));
        emojis.add(new EmojiEntry("[spit blood]", R.drawable.emoji_spit_blood));
        emojis.add(new EmojiEntry("[stool]", R.drawable.emoji_stool));
        emojis.add(new EmojiEntry("[strong]", R.drawable.emoji_strong));
        emojis.add(new EmojiEntry("[stunned]", R.drawable.emoji_stunned));
        emojis.add(new EmojiEntry("[sun]", R.drawable.emoji_sun));
        emojis.add(new EmojiEntry("[surprised]", R.drawable.emoji_surprised));
        emojis.add(new EmojiEntry("[sweating]", R.drawable.emoji_sweating));
        emojis.add(new EmojiEntry("[tearing]", R.drawable.emoji_tearing));
        emojis.add(new EmojiEntry("[tears running]", R.drawable.emoji_tears_running));
        emojis.add(new EmojiEntry("[thanks]", R.drawable.emoji_thanks));
        emojis.add(new EmojiEntry("[thumb up]", R.drawable.emoji_thumb_up));
        emojis.add(new EmojiEntry("[thumbs down]", R.drawable.emoji_thumbs_down));
        emojis.add(new EmojiEntry("[tired]", R.drawable.emoji_tired));
        emojis.add(new EmojiEntry("[to the left]", R.drawable.emoji_to_the_left));
        emojis.add(new EmojiEntry("[to the right]", R.drawable.emoji_to_the_right));
        emojis.add(new EmojiEntry("[touch head]", R.drawable.emoji_touch_head));
        emojis.add(new EmojiEntry("[unamused face]", R.drawable.emoji_unamused_face));
        emojis.add(new EmojiEntry("[victory]", R.drawable.emoji_victory));
        emojis.add(new EmojiEntry("[watching]", R.drawable.emoji_watching));
        emojis.add(new EmojiEntry("[wave]", R.drawable.emoji_wave));
        emojis.add(new EmojiEntry("[weeping]", R.drawable.emoji_weeping));
        emojis.add(new EmojiEntry("[wilt]", R.drawable.emoji_wilt));
        emojis.add(new EmojiEntry("[wink]", R.drawable.emoji_wink));
        emojis.add(new EmojiEntry("[wipe sweat]", R.drawable.emoji_wipe_sweat));
        emojis.add(new EmojiEntry("[witty]", R.drawable.emoji_witty));
        emojis.add(new EmojiEntry("[work hard]", R.drawable.emoji_work_hard));
        emojis.add(new EmojiEntry("[wow]", R.drawable.emoji_wow));
        emojis.add(new EmojiEntry("[yawn]", R.drawable.emoji_yawn));
        // This is the last of the 127 adds; nothing else is appended to the list.
        emojis.add(new EmojiEntry("[yeah]", R.drawable.emoji_yeah));
        // Returns the list just built; the field now holds it, so the next call takes the early
        // return above.
        return emojis;
    }
}
