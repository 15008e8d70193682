package org.drarerel.mobile;

import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

import unnamed.Action;
import unnamed.BorderLayout;
import unnamed.Button;
import unnamed.EditField;
import unnamed.Environment;
import unnamed.Panel;
import unnamed.Task;

/**
 * Runs when the alarm timer expires. It clears the alarm state, plays the alarm tune and shows the
 * message in a dialog.
 */
final class AlarmTimerTask extends TimerTask {
	
	private final DCJmobile midlet;
    
    /**
     * Creates the alarm timer task.
     * 
     * @param	midlet		the MIDlet for this alarm timer task.
     */
    AlarmTimerTask(DCJmobile midlet) {
        this.midlet = midlet;
    }
    
    public final void run() {
    	// The message must be read before the next line blanks it, or the dialog would show empty
    	// text.
    	String s = DCJmobile.getAlarmState(this.midlet).getAlarmMessage();
    	DCJmobile.getAlarmState(this.midlet).setAlarmMessage("");
        DCJmobile.getAlarmState(this.midlet).setAlarmTime(0l);
        // This must run before setTimer(null), because getTimer would return null after that.
        // Cancelling from inside a task lets this run finish but stops any further runs.
        DCJmobile.getTimer(this.midlet).cancel();
        DCJmobile.getInstance().hideForm(
            DCJmobile.getAlarmForm(this.midlet));
        DCJmobile.setTimer(this.midlet, null);
        DCJmobile.setAlarmItem(this.midlet, null);
        DCJmobile.setAlarmCommand(this.midlet, null);
        DCJmobile.setAlarmPrompt(this.midlet, null);
        // Any sound still playing is stopped before the alarm tune starts.
        if (Environment.getInstance().isSoundOn()) Environment.getInstance().stopSound();
        DCJmobile.setPlayer(this.midlet, null);

        // A failure to load or start the tune is ignored, so the dialog is still shown.
        try {
        	DCJmobile.setPlayer(this.midlet, Manager.createPlayer(getClass().getResourceAsStream("/alarm.mid"),
        	"audio/midi"));
        	DCJmobile.getPlayer(this.midlet).start();
        } catch (IOException e) {
        }
        catch(MediaException mediaException) {
        }
        catch(Exception e) {
        }

         Panel panel = new Panel(new BorderLayout());
        EditField editField = new EditField(s);
        editField.setEditable(false);
        panel.add("Center", editField);
        Button button = new Button("Выкл. звук");
        button.setAlignment(4);
        button.setListener(new SoundToggleListener(this));
        panel.add("South", button);
        Task.show("Таймер", panel, new Action[] {new Action("Ok")});
        // The finally block closes and clears the player on every path, including the early returns.
        try {
        	if (DCJmobile.getPlayer(this.midlet) != null) DCJmobile.getPlayer(this.midlet).stop(); 
        }
        catch(MediaException mediaException) {
        	return;
        }
        catch(Exception e) {
        	return;
        }
        finally {
        	if (DCJmobile.getPlayer(this.midlet) != null) DCJmobile.getPlayer(this.midlet).close();
        	DCJmobile.setPlayer(this.midlet, null);
        }
    }

    /**
     * Extracts the MIDlet of an alarm timer task.
     * 
     * @param	task		The alarm timer task to query.
     * 
     * @return	The MIDlet of the alarm timer task.
     */
    static DCJmobile getMidlet(AlarmTimerTask task) {
        return task.midlet;
    }
}
