package com.bytedance.bdtracker;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Stand-in for the media SDK's probe (ffprobe over the SDK's native library, which can't load
 * here): reads a media file's container and track information with the platform's extractor and
 * metadata retriever. probe() gives null when the file can't be read.
 */
public final class VideoProbe {
    private VideoProbe() {
    }

    /**
     * @param countFrames also count the video samples into totalFrame (reads the whole track)
     */
    public static VideoInfo2 probe(String path, boolean countFrames) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        VideoInfo2 info = new VideoInfo2();
        File file = new File(path);
        info.filename = path;
        info.size = file.length();
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            info.nbStreams = extractor.getTrackCount();
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                double seconds = f.containsKey(MediaFormat.KEY_DURATION) ? f.getLong(MediaFormat.KEY_DURATION) / 1_000_000d : 0d;
                if (mime.startsWith("video/") && info.vCodecName == null) {
                    info.vCodecName = codecName(mime);
                    info.width = f.containsKey(MediaFormat.KEY_WIDTH) ? f.getInteger(MediaFormat.KEY_WIDTH) : 0;
                    info.height = f.containsKey(MediaFormat.KEY_HEIGHT) ? f.getInteger(MediaFormat.KEY_HEIGHT) : 0;
                    info.frameRate = f.containsKey(MediaFormat.KEY_FRAME_RATE) ? f.getInteger(MediaFormat.KEY_FRAME_RATE) : 0;
                    info.videoDuration = seconds;
                    if (countFrames) {
                        extractor.selectTrack(i);
                        int frames = 0;
                        while (extractor.getSampleTime() >= 0) {
                            frames++;
                            if (!extractor.advance()) {
                                break;
                            }
                        }
                        extractor.unselectTrack(i);
                        info.totalFrame = frames;
                    }
                } else if (mime.startsWith("audio/") && info.audioCodecName == null) {
                    info.audioCodecName = codecName(mime);
                    info.audioDuration = seconds;
                }
                info.duration = Math.max(info.duration, seconds);
            }
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (rotation != null) {
                info.vRotate = Double.parseDouble(rotation);
            }
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitrate != null) {
                info.bitRate = Long.parseLong(bitrate);
            }
            info.creationTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            info.formatName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } catch (Exception ignored) {
            // the container facts above stay
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (info.totalFrame == 0 && info.frameRate > 0) {
            info.totalFrame = (int) Math.round(info.videoDuration * info.frameRate);
        }
        return info;
    }

    /**
     * Frees what the probe keeps between calls (the SDK's native probe context); this stand-in
     * opens and closes its readers within each probe(), so nothing is left open.
     */
    public static void release() {
    }

    private static String codecName(String mime) {
        switch (mime) {
            case MediaFormat.MIMETYPE_VIDEO_AVC: return "h264";
            case MediaFormat.MIMETYPE_VIDEO_HEVC: return "hevc";
            case MediaFormat.MIMETYPE_VIDEO_MPEG4: return "mpeg4";
            case MediaFormat.MIMETYPE_VIDEO_H263: return "h263";
            case MediaFormat.MIMETYPE_VIDEO_VP8: return "vp8";
            case MediaFormat.MIMETYPE_VIDEO_VP9: return "vp9";
            case MediaFormat.MIMETYPE_AUDIO_AAC: return "aac";
            case MediaFormat.MIMETYPE_AUDIO_MPEG: return "mp3";
            case MediaFormat.MIMETYPE_AUDIO_AMR_NB: return "amr_nb";
            case MediaFormat.MIMETYPE_AUDIO_OPUS: return "opus";
            case MediaFormat.MIMETYPE_AUDIO_VORBIS: return "vorbis";
            default: return mime.substring(mime.indexOf('/') + 1);
        }
    }
}
