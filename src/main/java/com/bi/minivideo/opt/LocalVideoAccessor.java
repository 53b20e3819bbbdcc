/*
 * Manages local draft videos and their linked record, edit and expose entities, each kept by its
 * own accessor held by this singleton. When the owner changes from "0" to another owner, drafts
 * not at stage 64 are copied into the new box. Their mapping is recorded in DraftTransfer, a
 * DraftChangeEvent is posted, and the originals are removed. Saving and deleting handle the three
 * linked entities first and then the video, routing to the video owner's box when it differs from
 * the current owner.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.objectbox.ObjectBoxAssessor;
import com.bytedance.bdtracker.Sly;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

public class LocalVideoAccessor extends ObjectBoxAssessor<LocalVideo> {

    private static LocalVideoAccessor instance;
    public static final LocalVideoAccessor getInstance() {
        if (instance == null) {
            synchronized (LocalVideoAccessor.class) {
                if (instance == null) {
                    instance = new LocalVideoAccessor();
                }
            }
        }
        return instance;
    }

    RecordPrivateAccessor recordAccessor = new RecordPrivateAccessor();
    EditPrivateAccessor editAccessor = new EditPrivateAccessor();
    ExposePrivateAccessor exposeAccessor = new ExposePrivateAccessor();

    @Override
    public boolean onNewBoxStore(BoxStore boxStore, String whoName) {
        MLog.info("ObjectBox", "LocalVideoAccessor.onNewBoxStore() %s -> %s",  this.ownerName, whoName);
        cache.clear();
        Box<LocalVideo> oldOne = this.box;
        if (!"0".equals(whoName) && "0".equals(this.ownerName)) {
            // owner "0" -> real owner
            this.box = boxStore.boxFor(LocalVideo.class);
            this.ownerName = whoName;

            //try transfer
            List<LocalVideo> anonymousVideos = oldOne.query()
                    .notEqual(LocalVideo_.stage, 64L)
                    .order(LocalVideo_.id)
                    .build().find();

            // Drafts come from the old box ordered by id. Each copy is put in the new box before
            // onDraftChange, so DraftTransfer stores the copy's id as it stands after the put. The
            // original is removed last, so an exception partway leaves it in the old box.
            if (!FP.empty(anonymousVideos)) {
                for (LocalVideo localVideo : anonymousVideos) {
                    LocalVideo video = new LocalVideo(localVideo);
                    video.setOwner(this.ownerName);
                    box.put(video);
                    onDraftChange(video, localVideo);

                    oldOne.remove(localVideo);
                }

                anonymousVideos.clear();
            }
        } else if (!ownerName.equals(whoName)) {
            super.onNewBoxStore(boxStore, whoName);
        }

        // The list change is posted only when the box reference changed, matching the true return.
        if (box != oldOne) {
            notifyListChange(box, oldOne);
            return true;
        }

        return false;
    }

    /**
     * Each linked entity is created and saved by its accessor first. It is then linked both ways,
     * video to entity and the entity's parent back to the video, before the video is saved.
     */
    public LocalVideo resolveEntityClass() {
        LocalVideo video = new LocalVideo();
        video.owner = ownerName;

        video.record.setTarget(recordAccessor.resolveEntityClass());
        video.record.getTarget().parent.setTarget(video);

        video.edit.setTarget(editAccessor.resolveEntityClass());
        video.edit.getTarget().parent.setTarget(video);

        video.expose.setTarget(exposeAccessor.resolveEntityClass());
        video.expose.getTarget().parent.setTarget(video);

        super.saveEntity(video);
        return video;
    }

    /**
     * Returns null rather than an empty list when the query throws, so callers must check for
     * null.
     */
    public List<LocalVideo> getAllVideos() {
        try {
            return super.query().build().find();
        } catch (Exception e) {
            MLog.error("LocalVideoAccessor", e);
        }

        return null;
    }

    /**
     * The linked entities are saved before the video. Each accessor returns early on a null
     * target.
     */
    public void saveLocalVideo(LocalVideo video) {
        if (video == null) {
            return;
        }

        recordAccessor.saveRecordPrivate(video.record.getTarget());
        editAccessor.saveEditPrivate(video.edit.getTarget());
        exposeAccessor.saveExposePrivate(video.expose.getTarget());

        // A video of another owner is written to that owner's box through objectBoxService. A
        // RuntimeException there is logged and the write is dropped.
        if (!video.owner.equals(ownerName)) {
            try {
                objectBoxService.getBox(video.owner, entityClass).put(video);
            } catch (RuntimeException ex) {
                MLog.error("LocalVideoAccessor", ex);
            }
        } else {
            super.put2(video);
        }

    }

    private void onDraftChange(LocalVideo video, LocalVideo originVideo) {
        DraftTransfer.getInstance().recordTransfer(video, originVideo);
        /**
         * 旧数据转移通知
         */
        DraftChangeEvent draftChangeEvent = new DraftChangeEvent(video, originVideo);
        Sly.Companion.postMessage(draftChangeEvent);
        tv.athena.klog.api.KLog.c("LocalVideoAccessor", "onDraftChange");
    }

    private void notifyListChange(Box<LocalVideo> box, Box<LocalVideo> oldBox) {
        VideoListChangeEvent event = new VideoListChangeEvent(box, oldBox);
        Sly.Companion.postMessage(event);
    }

    /**
     * Removal by id goes through deleteLocalVideo so the linked entities go too. A null lookup
     * result removes nothing.
     */
    @Override
    public void removeById(long id) {
        deleteLocalVideo(super.getById(id));
    }

    public void deleteLocalVideo(LocalVideo localVideo) {
        if (localVideo == null) {
            return;
        }

        long id = localVideo.id;
        // Ids of zero or below are skipped, which also leaves the linked entities untouched.
        if (id <= 0) {
            return;
        }

        tv.athena.klog.api.KLog.c("LocalVideoAccessor", "delete local video id=%d", localVideo.id);
        //删除关联表
        recordAccessor.removeById(localVideo.record.getTargetId());
        editAccessor.removeById(localVideo.edit.getTargetId());
        exposeAccessor.removeById(localVideo.expose.getTargetId());

        //删除主表
        if (!localVideo.owner.equals(ownerName)) {
            try {
                objectBoxService.getBox(localVideo.owner, entityClass).remove(localVideo);
            } catch (RuntimeException ex) {
                MLog.error("LocalVideoAccessor", ex);
            }
        } else {
            super.remove(localVideo);
        }

    }
}
