/*
 * Stand-in for the app's server, which can't be had here: the small data set the stand-in starts
 * from (a few users, moments, comments, news drafts, emoticons and materials). Pictures name paths
 * under the stand-in's own /img/ path, served as solid-colour placeholders.
 */
package com.duowan.bi.stubserver;

final class StubData {

    private StubData() {
    }

    /** uid, nickname, remark, gender (the app's EGender: 0 male, 1 female), constellation (a name in FORTUNES). */
    static final Object[][] USERS = {
            {1001L, "Alice", "I make memes", 1, "Libra"},
            {1002L, "Bob", "Video maker", 0, "Leo"},
            {1003L, "Carol", "Sticker fan", 1, "Pisces"},
    };

    /**
     * The sign-in fortune card's data: constellation ("" : the fortune for users who gave none),
     * its dates, lucky colour (#rrggbb) and its name, lucky direction, love, health, career and
     * wealth (0 to 5), lucky number, the day's sentence.
     */
    static final Object[][] FORTUNES = {
            {"", "", "#54a4ff", "Sky blue", "East", 3, 3, 3, 3, 7, "A good day to make something"},
            {"Libra", "9.23-10.22", "#e04434", "Cinnabar red", "Northwest", 4, 3, 5, 2, 8, "Everything goes your way today"},
            {"Leo", "7.23-8.22", "#ffc000", "Sun gold", "South", 2, 5, 4, 3, 1, "Lead the way and others follow"},
            {"Pisces", "2.19-3.20", "#3cb371", "Sea green", "West", 5, 2, 3, 4, 6, "Trust your feelings"},
    };

    /** moment id, author uid, text, picture names (comma separated, may be empty), bar id. */
    static final Object[][] MOMENTS = {
            {101L, 1001L, "First meme of the day", "moment-101", 1},
            {102L, 1002L, "A cat video still", "moment-102a,moment-102b", 1},
            {103L, 1003L, "Good morning everyone", "", 2},
            {104L, 1001L, "Weekend stickers", "moment-104", 2},
            {105L, 1002L, "Which caption is better?", "moment-105", 1},
    };

    /** comment id, moment id, author uid, text. */
    static final Object[][] COMMENTS = {
            {5001L, 101L, 1002L, "Ha, nice one"},
            {5002L, 101L, 1003L, "Saved it"},
            {5003L, 102L, 1001L, "Cute cat"},
    };

    /** topic bars (moments name them by id, as "Bar N"): bar id, classify (the discovery tab it sits under), remark. */
    static final Object[][] BARS = {
            {1, "Fun", "Memes and captions"},
            {2, "Fun", "Stickers and greetings"},
    };

    /** moment list tabs: type, name. */
    static final Object[][] MOMENT_MENUS = {
            {0, "Hot"},
            {1, "New"},
            {2, "Square"},
    };

    /** news draft id, author uid, text, picture name, type. */
    static final Object[][] DRAFTS = {
            {301L, 1001L, "Top memes this week", "draft-301", 0},
            {302L, 1002L, "How to caption a video", "draft-302", 0},
            {303L, 1003L, "Sticker pack picks", "draft-303", 1},
    };

    /** emoticon id (also its listid), title, caption text, the id of the package it is in. */
    static final Object[][] EMOTICONS = {
            {1, "happy dog", "so happy", "list-1"},
            {2, "angry cat", "no way", "list-1"},
            {3, "thumbs up", "great", "list-1"},
            {4, "crying face", "why", "list-2"},
            {5, "dancing panda", "lets go", "list-2"},
            {6, "sleepy cat", "good night", "list-2"},
            {7, "laughing dog", "lol", "list-3"},
            {8, "surprised panda", "what", "list-3"},
            {9, "singing bird", "la la la", "list-4"},
            {10, "flying bird", "see you", "list-4"},
    };

    /** the make tab's banners: text, picture name, bi_id of the material it opens. */
    static final Object[][] MAIN_BANNERS = {
            {"New: holiday cards", "banner-1", "bi_14"},
            {"Make a cat sticker", "banner-2", "bi_13"},
    };

    /** the make tab's material categories: small type, name. */
    static final Object[][] MAIN_CATEGORIES = {
            {"card", "Cards"},
            {"caption", "Captions"},
            {"sticker", "Stickers"},
    };

    /** the bubble over the make tab's cut-out button: bubble id, shown (1) or not (0). */
    static final int[] BUBBLE_TIPS = {1, 1};

    /** emoticon package id (the listid of its emoticons above), name, owner uid. */
    static final Object[][] EMOTICON_PKGS = {
            {"list-1", "Dog and cat mix", 1001L},
            {"list-2", "Sleepy friends", 1002L},
            {"list-3", "Panda party", 1003L},
            {"list-4", "Bird song", 1002L},
            {"list-5", "My kittens", 1003L},
    };

    /** words that the text check (keywordFilter.php checkPolitical) turns down. */
    static final String[] BANNED_WORDS = {"forbidden", "banned"};

    /** material id, bi_id, name, small type (category). */
    static final Object[][] MATERIALS = {
            {11, "bi_11", "Birthday card", "card"},
            {12, "bi_12", "Funny caption", "caption"},
            {13, "bi_13", "Cat sticker maker", "sticker"},
            {14, "bi_14", "Holiday card", "card"},
            {15, "bi_15", "Video caption", "caption"},
            {16, "bi_16", "Panda sticker maker", "sticker"},
    };

    /** the floating ball's icon: its picture's name under /img/. */
    static final String FLOAT_BALL_ICON = "float-ball";

    /** the app's newest release (the update check): version code, version name, what is new. */
    static final Object[] APP_RELEASE = {1, "1.0", "First release"};

    /** the keyboard's emoji sets: emoji id, name, the ids of its emoticons (in EMOTICONS, comma separated). */
    static final Object[][] EMOJIS = {
            {"emoji-1", "Animals", "1,2,5,7"},
            {"emoji-2", "Feelings", "3,4,6,8"},
            // the app's default recently used sets (FloatWinDataManager, EmoticonPackageBean)
            {"emoji_05861f0b4a66392cc083bea759b26ee9", "大笑", "1,7"},
            {"emoji_b18a9246080d5f0a7b972b3fc55ad11b", "微笑", "3,5"},
            {"emoji_a216b88a422845426ed504a9cf8750ba", "酷", "9,10"},
            {"emoji_68f8353eb60aeb13f5e73da8616e23f0", "大哭", "4,6"},
            {"emoji_072ca32a924242cb99da290ee1a57cf8", "发怒", "2,8"},
    };

    /** face template categories: category id, name, faces per template (the app's issuedType 1 or 2). */
    static final Object[][] FACE_CATEGORIES = {
            {"face-fun", "Funny", 1},
            {"face-pairs", "Pairs", 2},
    };

    /** face templates: id, category id ("" : a word template), title, text, number of faces. */
    static final Object[][] FACE_TEMPLATES = {
            {"ft-1", "face-fun", "Big head", "Me today", 1},
            {"ft-2", "face-fun", "Sunglasses", "Too cool", 1},
            {"ft-3", "face-pairs", "Best friends", "Us", 2},
            {"fw-1", "", "Name card", "Hello, I am [T1]", 0},
            {"fw-2", "", "Shout", "Look, [T1]!", 0},
    };

    /** the users' own faces (put on face templates): uid, face id (its photo and face pictures are placeholders). */
    static final Object[][] FACES = {
            {"1001", "face-alice"},
    };

    /**
     * news id, author uid, title, text, picture names (comma separated), item type (0 pictures,
     * 1 video, 2 long picture), album, share count, like count, shown in the news banner.
     */
    static final Object[][] NEWS = {
            {401L, 1002L, "Cat wins staring contest", "Nobody blinked for a minute", "news-401", 0, "Cats", 12, 30, true},
            {402L, 1001L, "Meme of the week", "The caption everyone used", "news-402a,news-402b", 0, "Weekly", 5, 18, true},
            {403L, 1003L, "Dog learns to skate", "Thirty seconds of skating", "news-403?w=640&h=360", 1, "Dogs", 40, 77, false},
            {404L, 1002L, "The longest comic", "Scroll all the way down", "news-404", 2, "Comics", 3, 9, false},
            {405L, 1001L, "Panda sneezes", "Again", "news-405", 0, "Pandas", 8, 25, false},
            {406L, 1003L, "Stickers of the year", "Ten picks", "news-406a,news-406b,news-406c", 0, "Weekly", 2, 11, false},
            {407L, 1002L, "Parrot sings", "It knows the chorus", "news-407", 0, "Birds", 6, 14, false},
            {408L, 1001L, "Office chair race", "Who wins", "news-408", 0, "Fun", 1, 4, false},
            {409L, 1003L, "Snow day", "Kids and a big snowman", "news-409", 0, "Weather", 0, 2, false},
            {410L, 1002L, "Cooking fail", "Pancake on the ceiling", "news-410", 0, "Food", 9, 20, false},
            {411L, 1001L, "Tiny horse", "Smaller than the dog", "news-411", 0, "Animals", 4, 16, false},
            {412L, 1003L, "Rainbow cake", "Seven layers", "news-412", 0, "Food", 7, 13, false},
    };

    /** the music store's categories (getMusicMenu): type, name. Type 0 lists every music. */
    static final Object[][] MUSIC_MENUS = {
            {1, "Happy"},
            {2, "Calm"},
    };

    /** the user levels: points needed, title (level N is row N-1). */
    static final Object[][] LEVEL_TITLES = {
            {0, "Newcomer"},
            {50, "Meme maker"},
            {200, "Meme master"},
            {1000, "Meme legend"},
    };

    /** the daily level tasks (EUserTaskType): task type, text, points, note (may be empty). */
    static final Object[][] LEVEL_TASKS = {
            {1, "每日签到", 5, ""},
            {2, "分享作品", 5, "Share to a friend or a group"},
            {5, "点赞", 2, ""},
            {6, "完善资料", 10, ""},
    };

    /** music id, category type, name, singer, length in seconds (served as a silent WAV file). */
    static final Object[][] MUSICS = {
            {701, 1, "Sunny Walk", "The Pebbles", 3},
            {702, 1, "Jump Around Town", "Kite Club", 4},
            {703, 2, "Night Rain", "Luna Lee", 5},
            {704, 2, "Quiet Lake", "The Pebbles", 3},
    };

    /** the online image library (apiMaterial.php): category names, in the order the library lists them. */
    static final String[] IMAGE_CATEGORIES = {"Animals", "Scenery", "Faces"};

    /** the image library's pictures: sId, category, width, height. */
    static final Object[][] IMAGE_LIBRARY = {
            {801, "Animals", 400, 600},
            {802, "Animals", 600, 400},
            {803, "Animals", 500, 500},
            {804, "Scenery", 800, 450},
            {805, "Faces", 300, 400},
    };
}
