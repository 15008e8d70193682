/*
 * Runs one transition in which a session moves from the current key to the next, then swaps them
 * in the container. The first animate call binds and starts the session and adds this task to the
 * registry panel's shared task list; later calls only poll. When poll returns false, the task
 * leaves the list and release cancels it, swaps the components, finishes the session and stops the
 * scheduler if no task remains. run waits until done is set.
 */
package unnamed;

import java.util.Vector;

final class SyncTask implements Pollable, Runnable
{
    public SyncTask(Panel panel, Panel container, Key current, Key next, Session session)
    {
        this.registry = panel;
        started = false;
        done = false;
        context = session;
        this.next = next;
        this.current = current;
        this.container = container;
        scheduler = container.getScheduler();
    }

    public final boolean animate()
    {
        if(!started)
        {
            context.bind(current, next);
            context.start();
            started = true;
            if(Panel.getActiveTasks(registry) == null)
                Panel.setActiveTasks(registry, new Vector());
            Panel.getActiveTasks(registry).addElement(this);
        }
        boolean result = context.poll();
        if(!result)
        {
            // Removal has to come before release, whose empty-list check decides whether to stop
            // the scheduler.
            Panel.getActiveTasks(registry).removeElement(this);
            release();
        }
        return result;
    }

    public final void release()
    {
        scheduler.cancel(this);
        next.setPanel(null);
        container.replaceComponent(current, next);
        context.finish();
        // Stop the scheduler once the last active task is gone
        if(Panel.getActiveTasks(registry).size() == 0)
            scheduler.stop();
        done = true;
    }

    public final void paint(Canvas g)
    {
        context.paint(g);
    }

    public final void run()
    {
        while(!done) 
            try
            {
                Thread.sleep(10L);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
    }

    private final Panel registry;
    private Session context;
    private Key current;
    private Key next;
    private boolean started;
    private Panel container;
    /**
     * Volatile so the loop in run sees the write made by release on another thread.
     */
    private volatile boolean done;
    private Scheduler scheduler;
}
