/*
 * Builds configured editor layers from bitmaps, image file paths or text settings. Path-based
 * methods first fill a process-wide cache of the display's pixel size, then decode the file
 * through DavinciBitmapDecoder.decodeSampledBitmap with that size as the target width and height.
 * Background and mask layers also receive the canvas size. Sticker layers get only a bitmap, and
 * the text layer gets position, colors and content through setters.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.bytedance.bdtracker.DavinciBitmapDecoder

import java.io.File

/**
 * 创建图层的工厂类
 */

class LayerFactory {

    companion object {
        /**
         * Cached display size in pixels, shared by all factory calls; 0 means it has not been read
         * yet.
         */
        private var screenWidth: Int = 0
        private var screenHeight: Int = 0

        /**
         * Reads displayMetrics only while either value is 0, so later display size changes, such
         * as rotation, keep the first values.
         */
        private fun ensureScreenSize(context: Context) {
            if (screenWidth == 0 || screenHeight == 0) {
                val metric = context.resources.displayMetrics
                screenWidth = metric.widthPixels
                screenHeight = metric.heightPixels
            }
        }

        /**
         * 背景层
         */
        @JvmStatic
        fun createImageBgLayer(
            context: Context,
            imgBgBitmap: Bitmap,
            canvasWidth: Int,
            canvasHeight: Int
        ): BitmapLayer {

            // The canvas size goes to the layer unchanged; the bitmap is used as given, with no
            // decoding or scaling here.
            return BitmapLayer(context, imgBgBitmap, canvasWidth, canvasHeight)
        }
        /**
         * 背景层
         */
        @JvmStatic
        fun createImageBgLayerFromPath(
            context: Context,
            path: String,
            canvasWidth: Int,
            canvasHeight: Int
        ): BitmapLayer {
            // Must run before the decode, so the first call does not pass a 0x0 target.
            ensureScreenSize(context)
            // The path becomes a file Uri and is decoded against the screen size; canvasWidth and
            // canvasHeight only size the layer.
            val bitmap = DavinciBitmapDecoder.decodeSampledBitmap(
                context, Uri.fromFile(File(path)),
                screenWidth,
                screenHeight
            )
            return BitmapLayer(context, bitmap, canvasWidth, canvasHeight)
        }

        /**
         * 遮罩层
         */
        @JvmStatic
        fun createImageMaskLayer(
            context: Context,
            imgBgBitmap: Bitmap,
            canvasWidth: Int,
            canvasHeight: Int
        ): HighlightBitmapLayer {

            // Takes the same arguments as the background layer but yields the mask type, which
            // LayerManager keeps in its own slot.
            return HighlightBitmapLayer(context, imgBgBitmap, canvasWidth, canvasHeight)
        }

        @JvmStatic
        fun createTransparentBgLayer(
            context: Context,
            width: Int,
            height: Int,
            viewWidth: Int,
            viewHeight: Int
        ): CanvasLayer {

            // Layer size and view size are passed separately; LayerManager.setCanvasSize later
            // updates only the view size.
            return CanvasLayer(context, width, height, viewWidth, viewHeight)
        }

        /**
         * 创建贴纸
         */
        @JvmStatic
        fun createImageLayer(context: Context, bitmap: Bitmap): BitmapLayer2 {
            return BitmapLayer2(context).apply {
                this.bitmap = bitmap
            }
        }

        @JvmStatic
        fun createImageLayerFromPath(context: Context, imagePath: String): BitmapLayer2 {
            val photo = BitmapLayer2(context)

            ensureScreenSize(context)

            // Same screen-bounded decode as the background path, but the resulting layer carries
            // no canvas size.
            photo.bitmap = DavinciBitmapDecoder.decodeSampledBitmap(
                context, Uri.fromFile(File(imagePath)),
                screenWidth,
                screenHeight
            )
            return photo
        }

        /**
         * 创建贴纸
         */
        @JvmStatic
        fun createPhotoLayer(context: Context, imagePath: String): PhotoLayer {
            val photo = PhotoLayer(context)
            ensureScreenSize(context)

            // PhotoLayer's bitmap setter also sets the starting scale, so the image fits within
            // two thirds of the screen.
            photo.bitmap = DavinciBitmapDecoder.decodeSampledBitmap(
                context, Uri.fromFile(File(imagePath)),
                screenWidth,
                screenHeight
            )
            return photo
        }

        /**
         * 创建文本
         */
        fun createTextLayer(
            context: Context,
            content: String,
            textColor: Int,
            fillColor: Int,
            x: Float,
            y: Float
        ): TextLayer {
            // The constructor takes only the context; position, colors and text are applied
            // afterwards through properties and setters.
            val txtLayer = TextLayer(context)
            txtLayer.positionX = x
            txtLayer.positionY = y
            txtLayer.setTextColor(textColor)
            txtLayer.setFillColor(fillColor)
            txtLayer.setText(content)
            return txtLayer
        }
    }


}
