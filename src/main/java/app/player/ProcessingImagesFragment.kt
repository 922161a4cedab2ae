/*
 * Runs batch upscaling over the shared image tasks and shows their progress in a list. On resume a
 * coroutine starts in the view model's scope. It builds a Waifu2x or RealCUGAN processor from
 * saved settings, gives each pending task a blurred, stretched preview, then upscales each source
 * image either whole or tile by tile, pasting every result into that preview. Each task keeps its
 * place in resumeY, resumeX and done, so a new job can wait for a cancelled one and continue where
 * it stopped. A low-memory or load failure shows a message and leaves the screen, and when every
 * task is done the results screen is shown.
 */
package app.player

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import processors.Processor
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import imagetask.ImageTaskViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.drasavo.waifu2x.R
import pro.drasavo.waifu2x.ResultImagesFragment
import pro.drasavo.waifu2x.utils.processors.implement.RealCUGAN
import pro.drasavo.waifu2x.utils.processors.implement.Waifu2x
import ui.imagelist.ThumbnailImageAdapter
import common.ErrorDialog
import utils.copyBitmap
import utils.createFrom
import utils.highlightPixel
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class ProcessingImagesFragment : Fragment() {
    /**
     * Scoped to the activity, so the task list and the coroutine scope running the job outlive
     * this fragment's view.
     */
    private val viewModel: ImageTaskViewModel by activityViewModels()

    /**
     * Assigned at the start of every job on the worker thread and read only inside that job and
     * its child coroutines.
     */
    private lateinit var upscaler: Processor

    /**
     * The current processing coroutine. It stays uninitialized until the first beginProcessing,
     * which is why both isProcessing and beginProcessing check isInitialized before reading it.
     */
    lateinit var processJob:Job

    /**
     * A 256 MiB reserve added to every memory estimate before it is compared with the system's
     * available memory.
     */
    private val memoryHeadroomBytes = 256 * 1024* 1024

    /**
     * Created on first access and then reused, so the same results fragment instance is handed out
     * each time.
     */
    val resultsFragment by lazy { ResultImagesFragment() }

    /**
     * Asks ActivityManager for system memory. Without a context the manager is null and the
     * returned MemoryInfo keeps its default fields, so availMem is 0, which hasEnoughMemory then
     * treats as unknown.
     */
    private fun getMemoryInfo():ActivityManager.MemoryInfo{
        val context = this.context
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val memInfo = ActivityManager.MemoryInfo()
        manager?.getMemoryInfo(memInfo)
        Log.i("getMemoryInfo","available memory:${memInfo.availMem}")
        return memInfo
    }

    // a non-positive available memory value is treated as unknown, i.e. enough
    private fun hasEnoughMemory(required: Long): Boolean {
        // Example: with 1024 MiB available, a request of 256 MiB headroom plus 900 MiB fails (1156
        // > 1024), while 256 plus 600 passes.
        val availMem = getMemoryInfo().availMem
        return availMem <= 0 || availMem >= required
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_processing_images_list, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.processing_images_list)!!

        val config = requireContext().resources.configuration

        // Portrait on a screen smaller than the large size class gets a plain vertical list.
        // Landscape or large screens get a one-column staggered grid.
        recyclerView.layoutManager = when{
            config.orientation == Configuration.ORIENTATION_PORTRAIT &&
                    (config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE->{
                LinearLayoutManager(activity)
            }
            else->{
                StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            }
        }
        // The adapter reads the view model's task list directly, so the notify runnables posted by
        // the worker refresh rows by task index.
        recyclerView.adapter = ThumbnailImageAdapter(viewModel.imageTasks)
        view.findViewById<FloatingActionButton>(R.id.pause_button)!!.setOnClickListener(PlayPauseListener(this))
        return view
    }

    /**
     * Caches the pause button lookup by view id between resumes. It is cleared in onDestroyView so
     * it never hands out a button from a destroyed layout.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        // With no tasks there is nothing to process, so the screen is left at once and no job is
        // started.
        if(viewModel.taskCount == 0){
            activity?.onBackPressed()
            return
        }
        viewCache.getOrPut(R.id.pause_button){
            view?.findViewById<FloatingActionButton>(R.id.pause_button)
        }.let {
            (it as FloatingActionButton).setImageResource(R.drawable.outline_pause_24)
        }
        // An active job is left running, so resuming never starts a second worker next to it.
        if (!isProcessing()) {
            // Only errors thrown while reading settings and building the model are caught here.
            // Errors inside the coroutine go to its CoroutineExceptionHandler instead.
            try{
                beginProcessing()
            }catch (e: Exception) {
                e.printStackTrace()
                context?.let {
                    ErrorDialog(it, e, { navigateBackIfResumed() }).show()
                }
            }
        }
    }

    /**
     * This does nothing unless the fragment is resumed, so late callbacks from the worker or from
     * dialogs cannot navigate away from another screen. isResumed already holds while onResume
     * runs, where the lifecycle reaches RESUMED only after it returns, so a worker started there
     * that fails at once still goes back.
     */
    private fun navigateBackIfResumed() =
            if(isResumed) {
                requireActivity().onBackPressed()
            } else {
            }

    /**
     * Reads the settings, then launches processJob on Dispatchers.Default. It does nothing without
     * an attached activity. Any earlier job is not cancelled here, but the new job joins it before
     * doing any work.
     */
    fun beginProcessing(){
        activity?.let { activity->
            val sharedPref = activity.applicationContext.getSharedPreferences("Waifu2x", Context.MODE_PRIVATE)
            val preferences = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
            val processorType = sharedPref.getString("ProcessorType", "waifu2x")!!
            val model = createFrom(requireContext().assets, processorType)
            val modelValue = sharedPref.getString("Model", model.listModels()[0])!!
            // For tiled models the stored value is an exponent: a stored 1 gives scale 2 and a
            // stored 2 gives 4. For other models it is used as is.
            val scale = if(model.isTiled()) 2.0.pow(sharedPref.getInt("ScaleFactor", 1)).toInt()
                else sharedPref.getInt("ScaleFactor", 1)
            val noise = sharedPref.getInt("Noise", -1)
            val tta = sharedPref.getBoolean("TTA", false)
            val gpu = sharedPref.getBoolean("GPU", true)
            val specifyTileSize = preferences.getBoolean(activity.getString(R.string.specify_tilesize_preference),false)
            val limitGpuLoad = preferences.getBoolean(activity.getString(R.string.limit_gpu_preference), false)
            val processFullImage = preferences.getBoolean("process_full_image", false)

            // The user's seekbar value applies only when a tile size is specified. When GPU load
            // is limited, the model padding is used, otherwise 0. On the GPU this value then gives
            // way to upscaler.getTileSize().
            var selectedTileSize = when{
                specifyTileSize ->
                    sharedPref.getInt(activity.getString(R.string.tilesize_seekbar_preference), 128)
                limitGpuLoad -> model.getPadding()
                else -> 0
            }

            Log.d("Waifu2x","model: $modelValue")
            Log.d("Waifu2x","scale: $scale")
            Log.d("Waifu2x","noise: $noise")
            Log.d("Waifu2x","tta: $tta")
            Log.d("Waifu2x","gpu: $gpu")
            // an error while processing or saving shows the crash report, then leaves the screen
            val errorHandler = CoroutineExceptionHandler { _, e ->
                context?.let { activity.runOnUiThread(ErrorDialog(it, e, { navigateBackIfResumed() })::show) }
            }
            // a paused job first finishes its current tile, then this one goes on from there
            val pausedJob = if (::processJob.isInitialized) processJob else null
            // Launched in the view model's scope rather than the fragment's, so the work keeps
            // going after the view is destroyed until it is cancelled, fails or finishes.
            processJob = viewModel.viewModelScope.launch(Dispatchers.Default + errorHandler) {
                // Waiting for the old job keeps two workers from changing the same task's bitmap
                // and resume position at once.
                pausedJob?.join()
                // An unknown type throws here, inside the coroutine, so errorHandler reports it.
                upscaler = when(processorType){
                    "waifu2x" -> Waifu2x()
                    "realcugan" -> RealCUGAN()
                    else -> throw NotImplementedError("unknown processor type: $model")
                }

                // On the GPU the processor gets the tile-size hint and picks its own tile size,
                // which is then read back. The CPU path always steps in 128-pixel tiles.
                if(gpu){
                    upscaler.init(activity.assets, true, modelValue, scale, noise, tta, 1, selectedTileSize)
                    selectedTileSize = upscaler.getTileSize()
                } else {
                    upscaler.init(activity.assets, false, modelValue, scale, noise, tta, 0, 128)
                    selectedTileSize = 128
                }
                // With TTA on the GPU the tile shrinks to three eighths, but never below the model
                // padding. Example: 400 becomes 150.
                if(tta && gpu) {
                    selectedTileSize = max(selectedTileSize*3/8, model.getPadding())
                    upscaler.setTileSize(selectedTileSize)
                }
                // Context pixels added on every side of a tile's source region and cropped off
                // after upscaling, so neighbouring tiles join without seams.
                val overlap = upscaler.getPrepadding()

                if(gpu){
                    // A processor tile under 64 only makes the loop step 128 pixels. The processor
                    // keeps its own tile size, since setTileSize is not called here.
                    if(upscaler.getTileSize() < 64) {
                        selectedTileSize = 128
                    }
                }
                // The minimum height or width of a tile's source region beyond the overlap.
                // Example: tile 128, overlap 8, padding 18, image 1000 high, y 992: tileHeight 8,
                // top 984, bottom 1000, span 16 < 26, so top moves up to 974.
                val offset = min(selectedTileSize,model.getPadding())

                Log.d("Waifu2x","upscaler.tilesize: ${upscaler.getTileSize()}")

                // prepare a blurred, upscaled preview for every pending image
                for (i in viewModel.indices) {
                    val imageTask = viewModel.getTask(i)
                    // Tasks that are done or already hold a bitmap are skipped, so a restarted job
                    // does not rebuild their previews.
                    if (imageTask.done || imageTask.bitmap != null)
                        continue
                    // A load failure shows the error dialog and ends the whole job, not just this
                    // task.
                    val bitmap = try {
                        imageTask.loadSourceBitmap(activity.applicationContext)
                    } catch (e: Exception) {
                        context?.let {
                            activity.runOnUiThread(ErrorDialog(it, e, { navigateBackIfResumed() })::show)
                        }
                        return@launch
                    }
                    // The output size is the source bytes times scale squared. Example: a 1000x800
                    // ARGB_8888 source is 3,200,000 bytes, or 12,800,000 at scale 2.
                    val byteCount = bitmap.byteCount.toLong() * scale * scale
                    Log.i("allocating bitmapOutput", "byte count: ${bitmap.byteCount.toLong() * scale * scale}")
                    val bitmapOutput = when{
                        // In full-image mode the preview is the copied source, with no stretching
                        // and no memory or size check.
                        processFullImage -> copyBitmap(bitmap)
                        else -> {
                            // Each output side must stay at or under 32767 pixels, and twice the
                            // output size plus the headroom must fit in available memory.
                            val pixelLimit = 2.0.pow(15) - 1
                            val memoryLimit = 2 * byteCount
                            if (!hasEnoughMemory(memoryHeadroomBytes + memoryLimit) ||
                                    bitmap.width*scale > pixelLimit ||
                                    bitmap.height*scale > pixelLimit ||
                                    byteCount < 0//overflow
                            ) {
                                // Both figures are shown in whole MiB, rounded down by integer
                                // division.
                                val text = String.format(activity.getString(R.string.no_enough_memory), memoryLimit/1024/1024, getMemoryInfo().availMem/1024/1024)
                                val view = activity.findViewById<LinearLayoutCompat>(R.id.root_view)
                                if(view != null) {
                                    val snackbar = Snackbar
                                            .make(view, text, Snackbar.LENGTH_INDEFINITE)
                                    snackbar.setAction("Dismiss"){
                                        snackbar.dismiss()
                                    }
                                    snackbar.show()
                                } else {
                                    activity.runOnUiThread { Toast.makeText(activity.applicationContext, text, Toast.LENGTH_LONG).show() }
                                }
                                // Leaves the screen if it is resumed and ends the job. Tasks
                                // prepared before this one keep their previews.
                                navigateBackIfResumed()
                                return@launch
                            }
                            // The preview is stretched by upscaler.getScale() without filtering,
                            // then blurred, and becomes the task's pending bitmap.
                            Bitmap.createScaledBitmap(
                                    copyBitmap(bitmap),
                                    bitmap.width * upscaler.getScale(),
                                    bitmap.height * upscaler.getScale(),
                                    false
                            )
                        }
                    }
                    // Blurs the preview in place. A RenderScript context is made for this image,
                    // the blur writes into a second allocation, the result is copied back into
                    // bitmapOutput, and the context is destroyed. A radius of 25 is the largest
                    // ScriptIntrinsicBlur accepts.
                    val rs = RenderScript.create(activity.applicationContext)
                    val input = Allocation.createFromBitmap(rs,bitmapOutput)
                    val output = Allocation.createTyped(rs, input.type)
                    val blur = ScriptIntrinsicBlur.create(rs,Element.U8_4(rs))
                    blur.apply {
                        setRadius(25f)
                        setInput(input)
                        forEach(output)
                    }
                    output.copyTo(bitmapOutput)
                    rs.destroy()
                    // The blurred preview becomes the task's pending bitmap, and row i is
                    // refreshed on the UI thread.
                    imageTask.pendingBitmap = bitmapOutput
                    view?.let {
                        activity.runOnUiThread(ProcessingListNotifyRunnable(it, i))
                    }
                }
                // At most one highlight coroutine runs at a time. A new one starts only after the
                // previous one has completed, so some tiles are never highlighted.
                var highlightJob: Job? = null
                for (i in viewModel.indices) {
                    val imageTask = viewModel.getTask(i)
                    if (imageTask.done){
                        continue
                    }
                    // Collects this image's paste jobs, so the save and the cancel path can wait
                    // until every tile is written.
                    val jobList = mutableListOf<Job>()
                    // The source is loaded again here, because the preview pass does not keep it.
                    val bitmap = try {
                        imageTask.loadSourceBitmap(activity.applicationContext)
                    } catch (e: Exception) {
                        context?.let {
                            activity.runOnUiThread(ErrorDialog(it, e, { navigateBackIfResumed() })::show)
                        }
                        return@launch
                    }

                    // The preview bitmap, into which upscaled tiles are pasted at scaled
                    // positions.
                    val bitmapOutput = imageTask.bitmap
                    // Reset every time a job reaches this task, including after a pause.
                    imageTask.timing.startTime = System.currentTimeMillis()

                    when{
                        processFullImage -> {
                            // Full-image mode needs the model's estimate plus twice the preview's
                            // allocation, on top of the headroom.
                            val byteCount = model.estimateMemory(bitmap.width, bitmap.height, scale)
                            val memoryLimit = bitmapOutput!!.allocationByteCount * 2L + byteCount
                            if (!hasEnoughMemory(memoryHeadroomBytes + memoryLimit)){
                                val text = String.format(activity.getString(R.string.no_enough_memory), memoryLimit/1024/1024, getMemoryInfo().availMem/1024/1024)
                                val view = activity.findViewById<LinearLayoutCompat>(R.id.root_view)
                                if(view != null) {
                                    val snackbar = Snackbar
                                            .make(view, text, Snackbar.LENGTH_INDEFINITE)
                                    snackbar.setAction("Dismiss"){
                                        snackbar.dismiss()
                                    }
                                    snackbar.show()
                                } else {
                                    activity.runOnUiThread { Toast.makeText(activity.applicationContext, text, Toast.LENGTH_LONG).show() }
                                }

                                imageTask.pendingBitmap = null
                                navigateBackIfResumed()
                                return@launch
                            }
                            // The whole source goes through the processor in one call, and its
                            // result replaces the pending bitmap.
                            imageTask.pendingBitmap = upscaler.process(bitmap)

                            activity.runOnUiThread(ActivityItemChangedRunnable(activity, i))
                        }
                        else -> for (y in imageTask.resumeY until bitmap.height step selectedTileSize) {
                            imageTask.resumeY = y
                            // Example: height 300, tile 128, overlap 8. At y 0 the tile is 128
                            // rows and the region is 0..136. At y 256 it is 44 rows and the region
                            // is 248..300, because the bottom is clamped to the image. An odd
                            // tileHeight widens the region by one row.
                            val tileHeight = min(bitmap.height - y, selectedTileSize)
                            var top = max(y - overlap, 0)
                            val bottom = min(tileHeight % 2 + (y + tileHeight + overlap), bitmap.height)
                            if (bottom - top < offset + overlap) {
                                top = max(bottom - offset - overlap, 0)
                            }
                            Log.i("ProcessingFragment", "processing at y:[($top, $bottom)]")

                            for (x in 0 until bitmap.width step selectedTileSize) {
                                // imageTask.resumeX holds the column to resume from inside
                                // the current row. It is reset to 0 once the row is done.
                                if (x < imageTask.resumeX) {
                                    continue
                                }
                                // Saved before the work on this column, so a paused job resumes at
                                // this tile.
                                imageTask.resumeX = x
                                // Columns follow the same rules as rows: the last column may be
                                // narrower, the region is widened by the overlap and clamped, and
                                // it is shifted left when it is too small.
                                val tileWidth = min(bitmap.width - x, selectedTileSize)
                                var left = max(x - overlap, 0)
                                val right = min(tileWidth % 2 + (x + tileWidth + overlap), bitmap.width)
                                if (right - left < offset + overlap) {
                                    left = max(right - offset - overlap, 0)
                                }
                                Log.i("ProcessingFragment", "processing at x:[($left, $right)]")

                                // mark the tile being processed on the preview
                                if (highlightJob == null || highlightJob!!.isCompleted) {
                                    // A child of the processing job that runs alongside the
                                    // upscaling and draws a frame on the preview over the tile now
                                    // being processed.
                                    highlightJob = launch {
                                        if (bitmapOutput != null) {
                                            val outputX = x * upscaler.getScale()
                                            val outputY = y * upscaler.getScale()
                                            val outputWidth = tileWidth * upscaler.getScale()
                                            val outputHeight = tileHeight * upscaler.getScale()
                                            // The frame is a twelfth of the tile's shorter output
                                            // side, capped by the second term. Example: a 256x256
                                            // output tile on a 2000-wide preview gives min(21,
                                            // 500) = 21.
                                            val border = min(min(outputWidth, outputHeight) / 12, bitmapOutput.width * 64 / outputWidth)
                                            for (column in 0 until outputWidth) {
                                                // Columns within border of the left or right edge
                                                // are tinted over the full height. The inner columns
                                                // are tinted only in the top and bottom border rows.
                                                if (column >= border && column < outputWidth - border) {
                                                    // inner columns: only the top and bottom edges
                                                    for (row in 0 until border) {
                                                        val pixelX = outputX + column
                                                        val topRow = outputY + row
                                                        bitmapOutput.setPixel(pixelX, topRow, highlightPixel(bitmapOutput.getPixel(pixelX, topRow)))
                                                        val bottomRow = outputY + outputHeight - 1 - row
                                                        bitmapOutput.setPixel(pixelX, bottomRow, highlightPixel(bitmapOutput.getPixel(pixelX, bottomRow)))
                                                    }
                                                } else {
                                                    for (row in 0 until outputHeight) {
                                                        val pixelX = outputX + column
                                                        val pixelY = outputY + row
                                                        bitmapOutput.setPixel(pixelX, pixelY, highlightPixel(bitmapOutput.getPixel(pixelX, pixelY)))
                                                    }
                                                }
                                            }
                                        }
                                        view?.let {
                                            activity.runOnUiThread(ProcessingListNullSafeNotifyRunnable(it, i))
                                        }
                                    }
                                }

                                // Cuts the source region, including the overlap, out of the source
                                // image.
                                var tileBitmap = Bitmap.createBitmap(bitmap,
                                        left, top, right - left, bottom - top
                                )

                                // If this tile does not fit in memory, the message is shown and
                                // the code below clears the pending bitmap and ends the job.
                                val byteCount = model.estimateMemory(tileWidth, tileHeight, scale)
                                val memoryLimit = tileBitmap.allocationByteCount * 2L + byteCount
                                if (!hasEnoughMemory(memoryHeadroomBytes + memoryLimit)){
                                    val text = String.format(activity.getString(R.string.no_enough_memory), memoryLimit/1024/1024, getMemoryInfo().availMem/1024/1024)
                                    val view = activity.findViewById<LinearLayoutCompat>(R.id.root_view)
                                    if(view != null) {
                                        val snackbar = Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE)
                                        snackbar.setAction("Dismiss"){
                                            snackbar.dismiss()
                                        }
                                        snackbar.show()
                                    } else {
                                        activity.runOnUiThread { Toast.makeText(activity.applicationContext, text, Toast.LENGTH_LONG).show() }
                                    }
                                } else {
                                    Log.d(this.toString(), "processing image $i at ($x, $y)")
                                    // The result includes the upscaled overlap, which the paste
                                    // job crops off.
                                    tileBitmap = upscaler.process(tileBitmap)
                                    Log.i("ProcessingFragment", "tileBitmap bytecount: ${tileBitmap.byteCount}")

                                    // The result must fit eight times over, plus the headroom,
                                    // before it is pasted.
                                    val resultByteCount = tileBitmap.byteCount * 8L
                                    if(hasEnoughMemory(memoryHeadroomBytes + resultByteCount)){
                                        // crop the overlap away and paste the tile into the output
                                        jobList.add(launch(NonCancellable) {
                                            // Waiting for the highlight keeps the frame drawing
                                            // and the paste from writing the preview at the same
                                            // time, so the pasted pixels cover the frame.
                                            if (!highlightJob!!.isCompleted) {
                                                highlightJob!!.join()
                                            }
                                            // Crops off the scaled overlap. Example: x 128, left
                                            // 120, scale 2 starts the crop at 16 and keeps
                                            // tileWidth * 2 columns.
                                            tileBitmap = Bitmap.createBitmap(tileBitmap,
                                                    (x - left) * scale, (y - top) * scale,
                                                    tileWidth * scale, tileHeight * scale
                                            )
                                            if (bitmapOutput != null) {
                                                // Copies the cropped tile row by row, using its
                                                // width as the stride, into the preview at the
                                                // tile's scaled position.
                                                val pixels = IntArray(tileBitmap.allocationByteCount)
                                                tileBitmap.getPixels(pixels, 0, tileBitmap.width, 0, 0, tileBitmap.width, tileBitmap.height)
                                                bitmapOutput.setPixels(pixels, 0, tileBitmap.width,
                                                        x * upscaler.getScale(), y * upscaler.getScale(),
                                                        tileBitmap.width, tileBitmap.height)
                                            }
                                            // Row i is refreshed only when no highlight is still
                                            // drawing. Otherwise the highlight's own notify covers
                                            // it.
                                            if (highlightJob!!.isCompleted) {
                                                view?.let {
                                                    activity.runOnUiThread(ProcessingListNotifyRunnable(it, i))
                                                }
                                            }
                                        })
                                        // Cancellation is only seen here, after each tile. The job
                                        // then waits for the pending pastes, records the timing
                                        // and stops, leaving resumeY and resumeX for the next job.
                                        if (!isActive) {
                                            withContext(NonCancellable) { jobList.forEach { job ->
                                                job.join()
                                            } }
                                            imageTask.timing.finish()
                                            return@launch
                                        }
                                        continue
                                    }
                                    // The upscaled tile is too large to paste. The message is
                                    // shown, and the steps below end the job.
                                    val text = String.format(activity.getString(R.string.no_enough_memory), resultByteCount/1024/1024, getMemoryInfo().availMem/1024/1024)
                                    val view = activity.findViewById<LinearLayoutCompat>(R.id.root_view)
                                    if(view != null) {
                                        val snackbar = Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE)
                                        snackbar.setAction("Dismiss"){
                                            snackbar.dismiss()
                                        }
                                        snackbar.show()
                                    } else {
                                        activity.runOnUiThread { Toast.makeText(activity.applicationContext, text, Toast.LENGTH_LONG).show() }
                                    }
                                }
                                // Reached after either tile memory failure. It clears the pending
                                // bitmap, leaves the screen and ends the job.
                                imageTask.pendingBitmap = null
                                navigateBackIfResumed()
                                return@launch
                            }
                            // The row is done, so the next row starts from the first column.
                            imageTask.resumeX = 0
                        }
                    }
                    imageTask.timing.finish()
                    Log.d(this.toString(), "image $i is done")
                    view?.let {
                        activity.runOnUiThread(ProcessingListNotifyRunnable(it, i))
                    }
                    // Saving runs on IO in the view model's scope, outside processJob, so a later
                    // cancel does not stop it. It waits for every paste of this image before
                    // writing.
                    viewModel.viewModelScope.launch(Dispatchers.IO + errorHandler) {
                        jobList.forEach { job ->
                            job.join()
                        }
                        imageTask.saveToFile(activity.applicationContext)
                    }
                    // done marks the task as finished. Both loops skip it from now on, so a
                    // restarted job does not redo it.
                    imageTask.done = true
                }
                // Runs once the loop has passed over every task, and hands the results fragment to
                // the activity.
                activity.runOnUiThread(ShowResultsRunnable(activity, this@ProcessingImagesFragment))
            }
        }
    }

    /**
     * Only asks the job to stop. In tiled mode the worker notices at the check after each tile,
     * finishes that tile's paste, and then returns.
     */
    fun cancelProcessing(){
        if(isProcessing()){
            processJob.cancel()
        }
    }

    /**
     * False before the first job starts and after the job completes, fails or is cancelled.
     */
    fun isProcessing() = if (::processJob.isInitialized) processJob.isActive else false
}
