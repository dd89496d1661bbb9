/*
 * Finds and shows a route between two stations picked on FROM and TO buttons. On creation it loads
 * stations and edges from the repositories into a RouteGraph and a PathFinder. Picking a station
 * in a StationSearchDialog calls back onStationSelected, and once both buttons hold a "Name
 * (CODE)" entry, showRoute runs the path finder, writes a one-line summary and refills routeItems,
 * the list behind the adapter. Edge times along the path give the minutes shown in the summary,
 * the list and the shared text. A tapped list item opens a menu of map intents, and a banner ad
 * follows the activity lifecycle.
 */
package com.mivalix.trainsity.bangkok;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import ads.BannerAdListener;
import ads.ConsentManager;
import app.transit.StationSearchDialog;
import app.util.AppUtils;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import graph.GraphNode;
import graph.RouteGraph;
import graph.RouteLink;
import map.Edge;
import map.EdgeRepository;
import map.RouteStation;
import map.Station;
import map.StationRepository;
import pathfinding.PathFinder;

public class RouteActivity extends AppCompatActivity
    implements StationSearchDialog.OnStationSelectedListener {

  private static final String TAG = RouteActivity.class.getSimpleName();

  private Context context;
  private AdView adView = null;
  private StationRepository stationDatabase = null;
  private EdgeRepository segmentDatabase = null;
  /**
   * Graph nodes built from every station in initData; findNodeById searches this list to turn a
   * station id into a node.
   */
  private List<GraphNode> routeNodes = null;
  private List<RouteLink> routeLinks = null;
  /**
   * Built once from routeNodes and routeLinks, so station or edge data loaded later is not
   * reflected until initData runs again.
   */
  private RouteGraph routeGraph = null;
  /**
   * A single instance serves every route request; findRoute adds the start node to it before
   * asking for the end node.
   */
  private PathFinder pathFinder = null;
  private RouteListAdapter adapter = null;
  /**
   * Backing list handed to the adapter in setupRouteList; populateRouteItems clears and refills
   * this same object, so the adapter must not be given a new list.
   */
  private ArrayList<RouteStation> routeItems = null;
  /**
   * Holds the dialog currently open for station picking, so onStationSelected can dismiss it; it
   * is set to null after each selection.
   */
  private StationSearchDialog stationDialog = null;

  /**
   * Node ids are strings, so the int station id is turned into its decimal text and compared
   * exactly; returns the first match, or null when no node has that id.
   */
  private static GraphNode findNodeById(final List<GraphNode> nodes, int nodeId) {
    GraphNode foundNode = null;

    for (GraphNode n : nodes) {
      if (n.getId().compareTo(String.valueOf(nodeId)) == 0) {
        foundNode = n;

        break;
      }
    }

    return foundNode;
  }

  /**
   * Builds a summary like "10 minutes from A to B via C, D". With edge times of 120, 180 and 300
   * seconds the total is 600, and 600 / 60.0 prints as "10"; "%.0f" rounds, so 630 seconds prints
   * as "11". A null path keeps the no_directions text; a one-node path gives "0 minutes".
   */
  private String buildDirectionsText(final LinkedList<GraphNode> path) {
    String directionsText = getResources().getString(R.string.no_directions);

    if (path != null) {
      double etaInSeconds = 0;
      ArrayList<String> transferPoints = new ArrayList<>();
      Station startStation = stationDatabase.findByCode(path.getFirst().getCode());
      Station endStation = stationDatabase.findByCode(path.getLast().getCode());

      for (int i = 0; i < (path.size() - 1); ++i) {
        GraphNode fromNode = path.get(i);
        GraphNode toNode = path.get(i + 1);
        Station station = stationDatabase.findByCode(fromNode.getCode());
        Edge s = getSegment(fromNode.getId(), toNode.getId());

        // Edge times are seconds, summed here and divided by 60 only when formatted.
        etaInSeconds += s.getTime();

        // if the station is a transfer station, add to the list
        if ((s.getType().compareToIgnoreCase("transfer") == 0)
            && (startStation.getName().compareToIgnoreCase(station.getName()) != 0)
            && (endStation.getName().compareToIgnoreCase(station.getName()) != 0)) {
          transferPoints.add(station.getName());
        }
      }

      // get string ids for "minutes", "from", "to" and "via"
      String timeMinutes = getResources().getString(R.string.minutes).toLowerCase(Locale.US);
      String directionsFrom = getResources().getString(R.string.from).toLowerCase(Locale.US);
      String directionsTo = getResources().getString(R.string.to).toLowerCase(Locale.US);
      String directionsVia = getResources().getString(R.string.via).toLowerCase(Locale.US);

      directionsText =
          String.format(
              Locale.US,
              "%.0f %s %s %s %s %s",
              etaInSeconds / 60.0,
              timeMinutes,
              directionsFrom,
              startStation.getName(),
              directionsTo,
              endStation.getName());

      // The "via" word is written once before the first transfer name, and names are joined with
      // ", " with no separator after the last.
      if (transferPoints.size() > 0) {
        for (int i = 0; i < transferPoints.size(); ++i) {
          if (i == 0) {
            directionsText += String.format(Locale.US, " %s ", directionsVia);
          }

          directionsText += transferPoints.get(i);

          if (i < (transferPoints.size() - 1)) {
            directionsText += ", ";
          }
        }
      }
    }

    return directionsText;
  }

  /**
   * Both codes must be found in the station repository, since the nodes are looked up by the
   * stations' ids; the path finder returns the node sequence from start to end, or null, which the
   * callers treat as no route.
   */
  private LinkedList<GraphNode> findRoute(final String startStationCode, final String endStationCode) {
    Station startStation = stationDatabase.findByCode(startStationCode);
    Station endStation = stationDatabase.findByCode(endStationCode);
    GraphNode startNode = findNodeById(routeNodes, startStation.getId());
    GraphNode endNode = findNodeById(routeNodes, endStation.getId());

    pathFinder.add(startNode);

    return pathFinder.find(endNode);
  }

  /**
   * Missing buttons are ignored, so callers can set text without checking the layout.
   */
  private void setButtonText(int id, final String newText) {
    Button b = (Button) findViewById(id);

    if (b != null) {
      b.setText(newText);
    }
  }

  /**
   * dialogType is passed through the dialog and comes back as the which value in
   * onStationSelected: 0 for the FROM button, 1 for the TO button.
   */
  private void setStationButton(int id, final String defaultText, final int dialogType) {
    final Button b = (Button) findViewById(id);

    if (b != null) {
      b.setText(defaultText);
      b.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The station list is rebuilt on every click, and the button's current text is passed as
          // the dialog's starting text.
          String[] stations = RouteActivity.this.getStationNames(stationDatabase);
          String defaultStationText = b.getText().toString();

          RouteActivity.this.stationDialog = new StationSearchDialog(RouteActivity.this.context, stations, defaultStationText, dialogType);
          RouteActivity.this.stationDialog.setTitle(R.string.station);
          // context holds this activity, so the cast gives the dialog this instance as its
          // selection listener.
          RouteActivity.this.stationDialog.setListener((RouteActivity) RouteActivity.this.context);
          RouteActivity.this.stationDialog.show();
        }
      });
    }
  }

  /**
   * Stations with an empty code are left out. Each entry reads "Name (CODE)", the form that
   * RouteStation.parse later splits back into name and code. Sorting the whole string
   * orders entries by name first.
   */
  private String[] getStationNames(final StationRepository db) {
    ArrayList<String> names = new ArrayList<>();

    for (Iterator<Station> it = db.iterator(); it.hasNext(); ) {
      Station s = it.next();

      if (!s.getCode().isEmpty()) {
        names.add(String.format(Locale.US, "%s (%s)", s.getName(), s.getCode()));
      }
    }

    String[] stationArray = names.toArray(new String[names.size()]);

    Arrays.sort(stationArray);

    return stationArray;
  }

  /**
   * Returns "" when the button is missing, which callers read the same as an unpicked station.
   */
  private String getButtonText(int id) {
    Button b = (Button) findViewById(id);

    return ((b != null) ? b.getText().toString() : "");
  }

  /**
   * Does nothing unless both codes are non-empty. It finds the path, writes the summary into
   * routeTextView, then refills the list from the same path, so the header and the list always
   * describe one route.
   */
  private void showRoute(final String startStationCode, final String endStationCode) {
    if (!startStationCode.isEmpty() && !endStationCode.isEmpty()) {
      ListView listView = (ListView) findViewById(R.id.routeListView);
      View loadingPanel = findViewById(R.id.loadingPanel);

      listView.setVisibility(View.GONE);
      loadingPanel.setVisibility(View.VISIBLE);

      // find path
      LinkedList<GraphNode> nodes = findRoute(startStationCode, endStationCode);

      // build corresponding text for found directions
      String directionTextString = buildDirectionsText(nodes);

      // setup list view
      loadingPanel.setVisibility(View.GONE);
      listView.setVisibility(View.VISIBLE);

      // update route text
      ((TextView) findViewById(R.id.routeTextView)).setText(directionTextString);

      // update directions list
      populateRouteItems(nodes);
    }
  }

  /**
   * For path A, B, C with edges of 120 and 180 seconds it adds A (incoming "", outgoing first
   * type, 0 s), B (first type, second type, 120 s) and C (second type, "", 300 s). Each entry
   * carries the type of the edge into and out of its station and the seconds elapsed on arrival. A
   * null or one-node path leaves the list empty.
   */
  private void populateRouteItems(final LinkedList<GraphNode> path) {
    // remove previous items
    routeItems.clear();

    // build route items based on nodes in path list
    if (path != null) {
      Edge prevSegment = null;
      Edge nextSegment = null;
      Station fromStation = null;
      Station toStation = null;
      GraphNode toNode = null;
      GraphNode fromNode = null;
      String nextSegmentTitle = "";
      double etaInSeconds = 0;

      for (int i = 0; i < (path.size() - 1); ++i) {
        fromNode = path.get(i);
        toNode = path.get(i + 1);
        fromStation = stationDatabase.findByCode(fromNode.getCode());
        toStation = stationDatabase.findByCode(toNode.getCode());
        nextSegment = getSegment(fromNode.getId(), toNode.getId());
        // The incoming type comes from the previous loop pass, so the first station gets "" for
        // it.
        nextSegmentTitle = (prevSegment == null) ? "" : prevSegment.getType();

        // don't add empty stations
        if (!fromStation.getCode().isEmpty()) {
          RouteStation r =
              new RouteStation(
                  Integer.parseInt(fromNode.getId()),
                  fromNode.getCode(),
                  fromStation.getName(),
                  nextSegmentTitle,
                  nextSegment.getType(),
                  fromStation.getLat(),
                  fromStation.getLng(),
                  etaInSeconds);

          routeItems.add(r);
        }

        // update estimated time (for display purposes only)
        etaInSeconds += nextSegment.getTime();

        // if this is the segment right before the last segment,
        // add toStation as the last station
        if (i == (path.size() - 2)) {
          RouteStation r =
              new RouteStation(
                  Integer.parseInt(toNode.getId()),
                  toNode.getCode(),
                  toStation.getName(),
                  nextSegment.getType(),
                  "",
                  toStation.getLat(),
                  toStation.getLng(),
                  etaInSeconds);

          routeItems.add(r);
        }

        // Saved so the next station can show the type of the edge it was reached by.
        prevSegment = nextSegment;
      }
    }

    // notify adapter that data has changed
    adapter.notifyDataSetChanged();
  }

  /**
   * Tries the edge in the given direction first, then the reverse, so an edge stored once serves
   * travel both ways; ids must be numeric text or Integer.parseInt throws NumberFormatException,
   * and null comes back when neither direction exists.
   */
  private Edge getSegment(final String startNodeId, final String endNodeId) {
    Edge s =
        segmentDatabase.get(Integer.parseInt(startNodeId), Integer.parseInt(endNodeId));

    if (s == null) {
      s = segmentDatabase.get(Integer.parseInt(endNodeId), Integer.parseInt(startNodeId));
    }

    return s;
  }

  /**
   * Shares the summary line, a blank line, then one line per listed station through a plain-text
   * ACTION_SEND intent.
   */
  private void shareDirections() {
    String headingText = (String) ((TextView) findViewById(R.id.routeTextView)).getText();
    String routeText = buildShareText();

    // build text to update share intent
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.putExtra(Intent.EXTRA_TEXT, headingText + "\n\n" + routeText);
    shareIntent.setType("text/plain");

    startActivity(shareIntent);
  }

  /**
   * Must run after both repositories exist and before any route search; the edge repository builds
   * links only for the node list it is given.
   */
  private void initData() {
    routeNodes = stationDatabase.all();
    routeLinks = segmentDatabase.getLinks(routeNodes);
    routeGraph = new RouteGraph(routeNodes, routeLinks);
    pathFinder = new PathFinder(routeGraph);
  }

  /**
   * Item clicks read the station's title text from the row view and parse it back into name and
   * code; index 1 of the parsed array is the code used to open the station menu.
   */
  private void setupRouteList() {
    adapter = new RouteListAdapter(context, R.layout.route_list_item, routeItems);

    ListView listView = (ListView) findViewById(R.id.routeListView);

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(
              AdapterView<?> parent, View view, int position, long id) {
            TextView stationName = (TextView) view.findViewById(R.id.routeItemTitleTextView);
            final String[] stationTag =
                RouteStation.parse((String) stationName.getText());

            // if there's an item tag found, show a menu with some custom actions
            if (stationTag != null) {
              // show menu with some actions, use station code from stationTag[1]
              showStationMenu(stationTag[1]);
            }
          }
        });
  }

  /**
   * Toggles directionsControlLayout between GONE and VISIBLE; the arrow shows down while the
   * controls are hidden and up while they are shown.
   */
  private void setupExpandButton() {
    final ImageButton expandButton = (ImageButton) findViewById(R.id.expandImageButton);

    if (expandButton != null) {
      expandButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              RelativeLayout topRelativeLayout =
                  (RelativeLayout) findViewById(R.id.directionsControlLayout);
              int changeVisibility =
                  (topRelativeLayout.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE;

              topRelativeLayout.setVisibility(changeVisibility);

              // change button drawable
              if (topRelativeLayout.getVisibility() == View.GONE) {
                expandButton.setImageResource(R.drawable.ic_expander_down);
              } else {
                expandButton.setImageResource(R.drawable.ic_expander_up);
              }
            }
          });
    }
  }

  private void setupSwapButton() {
    ImageButton swapButton = (ImageButton) findViewById(R.id.directionImageButton);

    if (swapButton != null) {
      swapButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The TO text is read into the FROM variable and the FROM text into the TO variable,
              // so writing them back below swaps the two buttons.
              String fromStationText = getButtonText(R.id.toStationButton);
              String toStationText = getButtonText(R.id.fromStationButton);

              // do nothing if from/to station buttons are empty
              if (fromStationText.isEmpty() || toStationText.isEmpty()) {
                return;
              }

              String[] fromStationNameCode = RouteStation.parse(fromStationText);
              String[] toStationNameCode = RouteStation.parse(toStationText);

              // swap station buttons
              setButtonText(R.id.fromStationButton, fromStationText);
              setButtonText(R.id.toStationButton, toStationText);

              // The route is redrawn only when both texts parse into name and code; text that
              // fails to parse is still swapped but shows no route.
              if ((fromStationNameCode != null) && (toStationNameCode != null)) {
                showRoute(fromStationNameCode[1], toStationNameCode[1]);
              }
            }
          });
    }
  }

  /**
   * Walks the list view's items, the RouteStation entries from populateRouteItems, writing one
   * line per station such as "Name (CODE), 5 mins"; arrival seconds are divided by 60 and rounded.
   */
  private String buildShareText() {
    StringBuilder sb = new StringBuilder();
    ListView listView = (ListView) findViewById(R.id.routeListView);

    for (int i = 0; i < listView.getCount(); ++i) {
      RouteStation r = (RouteStation) listView.getItemAtPosition(i);
      String minutesStr = getResources().getString(R.string.mins);

      // append the string info
      sb.append(
          String.format(
              Locale.US,
              "%s (%s), %.0f %s\n",
              r.getName(),
              r.getCode(),
              r.getTime() / 60.0,
              minutesStr));
    }

    return sb.toString();
  }

  /**
   * Checks run in order and the first match wins, with line_bl when none match. String.matches
   * must match the whole name, so "s12" or "S12" gives line_si but "s12a" falls through. The two
   * "cen" names and the fixed three-letter codes are compared ignoring case.
   */
  protected int getLineColor(final String lineName) {
    int lineColor = ContextCompat.getColor(this, R.color.line_bl);

    if (lineName.toLowerCase(Locale.US).matches("^s\\d+")
        || lineName.toLowerCase(Locale.US).matches("^w\\d+")
        || (lineName.compareToIgnoreCase("cen - silom") == 0)) {
      lineColor = ContextCompat.getColor(this, R.color.line_si);
    } else if (lineName.toLowerCase(Locale.US).matches("^e\\d+")
        || lineName.toLowerCase(Locale.US).matches("^n\\d+")
        || (lineName.compareToIgnoreCase("cen - sukhumvit") == 0)) {
      lineColor = ContextCompat.getColor(this, R.color.line_su);
    } else if (lineName.toLowerCase(Locale.US).matches("^p\\d+")) {
      lineColor = ContextCompat.getColor(this, R.color.line_purple);
    } else if ((lineName.compareToIgnoreCase("svb") == 0)
        || (lineName.compareToIgnoreCase("lkb") == 0)
        || (lineName.compareToIgnoreCase("btc") == 0)
        || (lineName.compareToIgnoreCase("hum") == 0)
        || (lineName.compareToIgnoreCase("ram - arl") == 0)
        || (lineName.compareToIgnoreCase("mas") == 0)
        || (lineName.compareToIgnoreCase("rpr") == 0)
        || (lineName.compareToIgnoreCase("pth") == 0)) {
      lineColor = ContextCompat.getColor(this, R.color.line_arl);
    }

    return lineColor;
  }

  /**
   * which is the dialogType given in setStationButton. The picked station is written as "Name
   * (CODE)" into its button, and a route is shown only when the other button already holds text
   * that RouteStation.parse accepts. Any other which value changes no button but still closes the
   * dialog.
   */
  @Override
  public void onStationSelected(
      final String stationName, final String stationCode, int which) {
    String fromText = "";
    String toText = "";

    switch (which) {
      // update FROM button
      case 0:
        // update from button text
        setButtonText(R.id.fromStationButton, stationName + " (" + stationCode + ")");

        toText = getButtonText(R.id.toStationButton);

        // do nothing if TO button doesn't have a valid station entry
        if (!toText.isEmpty()) {
          String[] toStationNameCode = RouteStation.parse(toText);

          if (toStationNameCode != null) {
            showRoute(stationCode, toStationNameCode[1]);
          }
        }
        break;

      // update TO button
      case 1:
        // update to button text
        setButtonText(R.id.toStationButton, stationName + " (" + stationCode + ")");

        fromText = getButtonText(R.id.fromStationButton);

        // do nothing if FROM button doesn't have a valid station entry
        if (!fromText.isEmpty()) {
          String[] fromStationNameCode = RouteStation.parse(fromText);

          if (fromStationNameCode != null) {
            showRoute(fromStationNameCode[1], stationCode);
          }
        }
        break;

      default:
        break;
    }

    // Dismissed after the buttons and route are updated, and the reference cleared so the next
    // click creates a fresh dialog.
    if (stationDialog != null) {
      stationDialog.dismiss();
      stationDialog = null;
    }
  }

  /**
   * Names are compared ignoring case, with transfer_line_color when none match; an empty name
   * gives a transparent color and "transfer" gives light gray.
   */
  protected int getLinkColor(final String linkName) {
    int lineColor = ContextCompat.getColor(this, R.color.transfer_line_color);

    if (linkName.compareToIgnoreCase("arl") == 0) {
      lineColor = ContextCompat.getColor(this, R.color.line_arl);
    } else if (linkName.compareToIgnoreCase("bl") == 0) {
      lineColor = ContextCompat.getColor(this, R.color.line_bl);
    } else if (linkName.compareToIgnoreCase("si") == 0) {
      lineColor = ContextCompat.getColor(this, R.color.line_si);
    } else if (linkName.compareToIgnoreCase("su") == 0) {
      lineColor = ContextCompat.getColor(this, R.color.line_su);
    } else if (linkName.compareToIgnoreCase("purple line") == 0) {
      lineColor = ContextCompat.getColor(this, R.color.line_purple);
    } else if (linkName.isEmpty()) {
      lineColor = Color.TRANSPARENT;
    } else if (linkName.compareToIgnoreCase("transfer") == 0) {
      lineColor = Color.LTGRAY;
    }

    return lineColor;
  }

  /**
   * Offers two actions for one station; the selected label is compared with the resource strings
   * to choose between a map intent with name and coordinates and a street view intent with
   * coordinates only.
   */
  public void showStationMenu(final String stationCode) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    final CharSequence[] options = {
      context.getResources().getString(R.string.send_to_google_maps),
      context.getResources().getString(R.string.send_to_street_view),
    };
    final Station station = stationDatabase.findByCode(stationCode);

    builder.setTitle(context.getResources().getString(R.string.station) + " " + station.getName());

    if (station != null) {
      // act on the selected option and close the dialog
      builder.setSingleChoiceItems(
          options,
          -1,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              String item = (String) options[which];

              if (item.compareToIgnoreCase(
                      context.getResources().getString(R.string.send_to_google_maps))
                  == 0) {
                context.startActivity(AppUtils.helper.createMapIntent(station.getName(),
                    String.valueOf(station.getLat()), String.valueOf(station.getLng())));
              } else if (item.compareToIgnoreCase(
                      context.getResources()
                          .getString(R.string.send_to_street_view))
                  == 0) {
                context.startActivity(AppUtils.helper.createStreetViewIntent(
                    String.valueOf(station.getLat()), String.valueOf(station.getLng())));
              }

              // Closes the menu after either action so each tap starts at most one intent.
              dialog.dismiss();
            }
          });

      builder.create().show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_route);

    try {
      String startStationCode = "";
      String endStationCode = "";
      // The start and end codes may come from the launching intent under "routeFromStation" and
      // "routeToStation"; without extras both stay "".
      Bundle bundle = getIntent().getExtras();

      // if arguments are being sent to the route activity
      if (bundle != null) {
        startStationCode = bundle.getString("routeFromStation");
        endStationCode = bundle.getString("routeToStation");
      }

      // ensure defaults are not null
      startStationCode = (startStationCode != null) ? startStationCode : "";
      endStationCode = (endStationCode != null) ? endStationCode : "";

      // init members
      context = this;
      stationDatabase = new StationRepository(this);
      segmentDatabase = new EdgeRepository(this);
      // Created before setupRouteList so the adapter wraps the list later filled by
      // populateRouteItems.
      routeItems = new ArrayList<>();

      // init graph
      initData();

      // setup station buttons
      setStationButton(R.id.fromStationButton, startStationCode, 0);
      setStationButton(R.id.toStationButton, endStationCode, 1);

      // set passed station into second button
      setButtonText(R.id.toStationButton, endStationCode);

      // setup swap button
      setupSwapButton();

      // setup listview
      setupRouteList();

      // setup expand button
      setupExpandButton();

      // setup ad view
      adView = (AdView) findViewById(R.id.routeActivityAdView);
      adView.setAdListener(new BannerAdListener(this, adView));
      AppUtils.helper.loadAd(context, adView, true);

      // set up actionbar with our custom toolbar
      Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_route, menu);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    // Releases the banner before the activity is torn down.
    adView.destroy();

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean isHandled = true;

    // Share opens the share intent, Up goes back, and any other item goes back and then lets the
    // superclass report whether it handled the item.
    switch (item.getItemId()) {
      // share option clicked
      case R.id.menu_share_directions:
        shareDirections();
        break;

      // up option clicked
      case android.R.id.home:
        onBackPressed();
        break;

      default:
        onBackPressed();
        isHandled = super.onOptionsItemSelected(item);
        break;
    }

    return isHandled;
  }

  @Override
  protected void onPause() {
    // Pauses the banner before the activity pauses.
    adView.pause();

    super.onPause();
  }

  @Override
  protected void onResume() {
    // show ad view if ads are enabled
    if (ConsentManager.getInstance(context).canRequestAds()) {
      adView.setVisibility(View.VISIBLE);
    }

    super.onResume();
    // Resumes the banner after the activity itself has resumed.
    adView.resume();
  }
}
