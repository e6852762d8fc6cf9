/*
 * Combines DRM token supply with analytics configuration in a single source type.
 */
package codec

import app.analytics.YouboraConfig

interface DrmSource: DrmTokenProvider, YouboraConfig
