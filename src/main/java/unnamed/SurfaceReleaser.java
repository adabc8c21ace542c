/*
 * Runnable that releases a DeferrableSurface in one of two ways, chosen at construction: kind 0
 * closes the surface, and any other kind decrements its use count.
 */
package unnamed;


public final class SurfaceReleaser implements Runnable {
    public final int kind;
    public final DeferrableSurface surface;

    public SurfaceReleaser(DeferrableSurface deferrableSurface, int kind) {
        this.kind = kind;
        this.surface = deferrableSurface;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        DeferrableSurface deferrableSurface = this.surface;
        switch (kind) {
            case 0:
                deferrableSurface.close();
                return;
            default:
                deferrableSurface.decrementUseCount();
                return;
        }
    }
}
