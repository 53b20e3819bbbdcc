/*
 * Stand-in for the BrickFramework library (yang.brickfw), which no Maven repository here serves:
 * RecyclerView lists whose items ("bricks") are built by a builder registered for their type
 * string, with per-screen event binders. Only the members the app calls.
 */
package yang.brickfw;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the brick builders (by brick type) and event binders (by the class of the screen
 * that handles the events). init() registers the app's builders and binders by class name, which
 * the library's annotation processor would otherwise have listed.
 */
public final class BrickFactory {

    private static final Map<String, AbstractBrickBuilder<?>> BUILDERS = new HashMap<>();
    private static final Map<String, AbstractBrickEventBinder> BINDERS = new HashMap<>();

    private BrickFactory() {
    }

    public static synchronized void init() {
        if (!BUILDERS.isEmpty()) {
            return;
        }
        registerBuilder("magicItem", "com.bi.minivideo.main.camera.edit.item.MagicItemBrickBuilder");
        registerBuilder("entranceItem", "com.bi.minivideo.main.camera.edit.item.EntranceItemBrickBuilder");
        registerBuilder("GAME_TYPE_ITEM_TYPE", "com.bi.minivideo.main.camera.record.game.compoent.GameTypeItemBuilder");
        registerBuilder("GAME_GUIDE_ITEM_TYPE", "com.bi.minivideo.main.camera.record.game.compoent.GuideItemBuilder");
        registerBinder("com.bi.minivideo.main.camera.edit.VideoEffectBrushFragment",
                "com.bi.minivideo.main.camera.edit.BrushBrickEventBinder");
        registerBinder("com.bi.minivideo.main.camera.edit.VideoEffectEditFragment",
                "com.bi.minivideo.main.camera.edit.EntranceBrickEventBinder");
        registerBinder("com.bi.minivideo.main.camera.record.game.compoent.GameTypeComponent",
                "com.bi.minivideo.main.camera.record.game.compoent.GameTypeEventBinder");
    }

    private static void registerBuilder(String type, String className) {
        Object builder = newInstance(className);
        if (builder instanceof AbstractBrickBuilder) {
            BUILDERS.put(type, (AbstractBrickBuilder<?>) builder);
        }
    }

    private static void registerBinder(String targetClass, String className) {
        Object binder = newInstance(className);
        if (binder instanceof AbstractBrickEventBinder) {
            BINDERS.put(targetClass, (AbstractBrickEventBinder) binder);
        }
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    static synchronized AbstractBrickBuilder<?> builderFor(String type) {
        init();
        return BUILDERS.get(type);
    }

    /** The binder registered for the target's class or one of its superclasses. */
    static synchronized AbstractBrickEventBinder binderFor(Object target) {
        init();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            AbstractBrickEventBinder binder = BINDERS.get(c.getName());
            if (binder != null) {
                return binder;
            }
        }
        return null;
    }
}
