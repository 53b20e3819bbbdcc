/*
 * Stand-in for the app's server, which can't be had here: the small data set the stand-in starts
 * from (a few users, moments, comments, news drafts, emoticons and materials). Pictures name paths
 * under the stand-in's own /img/ path, served as solid-colour placeholders.
 */
package com.duowan.bi.stubserver;

final class StubData {

    private StubData() {
    }

    /** uid, nickname, remark, gender (1 male, 2 female). */
    static final Object[][] USERS = {
            {1001L, "Alice", "I make memes", 2},
            {1002L, "Bob", "Video maker", 1},
            {1003L, "Carol", "Sticker fan", 2},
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

    /** emoticon id, title, caption text, listid. */
    static final Object[][] EMOTICONS = {
            {1, "happy dog", "so happy", "list-1"},
            {2, "angry cat", "no way", "list-1"},
            {3, "thumbs up", "great", "list-1"},
            {4, "crying face", "why", "list-2"},
            {5, "dancing panda", "lets go", "list-2"},
            {6, "sleepy cat", "good night", "list-2"},
            {7, "laughing dog", "lol", "list-3"},
            {8, "surprised panda", "what", "list-3"},
    };

    /** material id, bi_id, name, small type (category). */
    static final Object[][] MATERIALS = {
            {11, "bi_11", "Birthday card", "card"},
            {12, "bi_12", "Funny caption", "caption"},
            {13, "bi_13", "Cat sticker maker", "sticker"},
            {14, "bi_14", "Holiday card", "card"},
            {15, "bi_15", "Video caption", "caption"},
            {16, "bi_16", "Panda sticker maker", "sticker"},
    };
}
