/*
 * Stores the data of one Lottie animation as handed to init in a single call after construction:
 * bounds, frame range and rate, layers, a per-id layer index, precomposition layer lists, images,
 * fonts, characters and markers. Getters return the stored references directly, and getLayerById,
 * getPrecomposedLayers and findLayer look entries up in them. Beside that data it keeps mutable
 * bookkeeping that is set up before any constructor body runs: a warning set, a nesting depth, a
 * dependency flag and a performance tracker. Methods that dereference a collection throw
 * NullPointerException if called before init.
 */
package app.anim;

import android.graphics.Rect;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.RestrictTo.Scope;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.Marker;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.utils.Logger;

public class LottieComposition {
    private Rect bounds;
    private float startFrame;
    private float endFrame;
    private float frameRate;
    private List<Layer> layers;
    private LongSparseArray<Layer> layerMapById;
    /**
     * Maps a reference id to its list of layers; getPrecomposedLayers returns null for an id that
     * is not present.
     */
    private Map<String, List<Layer>> precomposedLayers;
    private Map<String, LottieImageAsset> images;
    private SparseArrayCompat<Font> sparseFonts;
    private Map<String, FontCharacter> characters;
    /**
     * Markers, searched in list order by findLayer.
     */
    private List<Marker> fonts;
    private boolean depsEnabled;
    private final PerformanceTracker performanceTracker;
    private final HashSet<String> warnings;
    /**
     * Starts at zero and changes only through incrementDepth.
     */
    private int depth;

    @RestrictTo({Scope.LIBRARY})
    public void addWarning(String warning) {
        Logger.warning(warning);
        this.warnings.add(warning);
    }

    @Nullable
    public Marker findLayer(String name){
        this.fonts.size();

        for(int i=0; i<this.fonts.size(); ++i) {
            Marker layer = this.fonts.get(i);
            if (layer.matchesName(name)) {
                return layer;
            }
        }

        return null;
    }

    @RestrictTo({Scope.LIBRARY})
    public void init(Rect bounds, float startFrame, float endFrame, float frameRate, List<Layer> layers, LongSparseArray<Layer> layerMapById, Map<String, List<Layer>> precomposedLayers, Map<String, LottieImageAsset> images, SparseArrayCompat<Font> sparseFonts, Map<String, FontCharacter> characters, List<Marker> fonts) {
        this.bounds = bounds;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
        this.layers = layers;
        this.layerMapById = layerMapById;
        this.precomposedLayers = precomposedLayers;
        this.images = images;
        this.sparseFonts = sparseFonts;
        this.characters = characters;
        this.fonts = fonts;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LottieComposition:\n");

        Layer layer;
        // The update clause appends only after the body has read the next layer, so each layer's
        // tab-indented text is added once, in list order.
        for(Iterator iterator = this.layers.iterator(); iterator.hasNext(); sb.append(layer.toString("\t"))) {
            layer = (Layer)iterator.next();
        }

        return sb.toString();
    }

    public Rect getBounds() {
        return this.bounds;
    }

    public SparseArrayCompat<Font> getSparseFonts() {
        return this.sparseFonts;
    }

    // Duration in milliseconds, truncated to a whole number
    public float getDuration() {
        // Example: frames 0 to 50 at 30 fps give 50 / 30 * 1000 = 1666.67, stored as 1666.0; a
        // frame rate of zero yields NaN or an infinity, which the long cast turns into 0 or a long
        // limit.
        return (float)((long)(getFrameCount() / this.frameRate * 1000.f));
    }

    public float getFrameCount() {
        // Negative when endFrame is below startFrame, and getDuration then inherits that sign.
        return this.endFrame - this.startFrame;
    }

    @RestrictTo({Scope.LIBRARY_GROUP})
    public float getEndFrame() {
        return this.endFrame;
    }

    public Map<String, FontCharacter> getCharacters() {
        return this.characters;
    }

    public float getFrameRate() {
        return this.frameRate;
    }

    public Map<String, LottieImageAsset> getImages() {
        return this.images;
    }

    public List<Layer> getLayers() {
        return this.layers;
    }

    @RestrictTo({Scope.LIBRARY})
    public int getDepth() {
        return this.depth;
    }

    public PerformanceTracker getPerformanceTracker() {
        return this.performanceTracker;
    }

    @Nullable
    @RestrictTo({Scope.LIBRARY})
    public List<Layer> getPrecomposedLayers(String refId) {
        return this.precomposedLayers.get(refId);
    }

    @RestrictTo({Scope.LIBRARY_GROUP})
    public float getStartFrame() {
        return this.startFrame;
    }

    @RestrictTo({Scope.LIBRARY})
    public boolean isDepsEnabled() {
        return this.depsEnabled;
    }

    @RestrictTo({Scope.LIBRARY})
    public void incrementDepth(int i) {
        // Adds i to the current depth; a negative i lowers it.
        this.depth = depth + i;
    }

    @RestrictTo({Scope.LIBRARY})
    public Layer getLayerById(long id) {
        // LongSparseArray.get returns null for an id that was never indexed.
        return this.layerMapById.get(id);
    }

    @RestrictTo({Scope.LIBRARY})
    public void setDepsEnabled(boolean depsEnabled) {
        this.depsEnabled = depsEnabled;
    }

    public void setPerformanceTrackingEnabled(boolean enabled) {
        this.performanceTracker.setEnabled(enabled);
    }

    {
        // The instance initializer runs before the constructor body, so the tracker and the
        // warning set exist even before init is called.
        this.depth=0;

        this.performanceTracker = new PerformanceTracker();
        this.warnings = new HashSet();

    }

    public LottieComposition() {

    }
}
